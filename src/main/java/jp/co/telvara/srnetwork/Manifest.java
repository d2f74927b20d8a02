/*
 * Holds the custom permission name as a constant for code to reference.
 */
package jp.co.telvara.srnetwork;

/**
 * アプリケーションのパーミッション定義
 */
public final class Manifest {

    public static final class permission {

        /** 権限名 {@value} */
        public static final String Service = "jp.co.telvara.safetyrec.sfrc.Service";
    }
}
