package jp.co.telvara.safetyrec_utils.puchase;

/**
 * IF：加盟しているか否か
 */
public interface AppPuchaseIsJoinInterface {
    /**
     * 加盟しているかどうかコールバック先
     * 
     * @param isJoined 加盟しているか
     */
    public void isJoinedCallback(Boolean isJoined);
}
