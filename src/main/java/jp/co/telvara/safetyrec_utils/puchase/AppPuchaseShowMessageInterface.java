/*
 * Message hooks that AppPuchaseCore calls to tell the user how a purchase or license check ended.
 * Most methods match one negative result code in its showErrorMessageWithResultCode, such as
 * showOnOverCreditLimit for -91. showOnSuccess follows an issued receipt, showOnNotFontAuMarketApp
 * a bind result of -1, and showOnUnKnonwError any unmapped code or other bind failure.
 */
package jp.co.telvara.safetyrec_utils.puchase;

public interface AppPuchaseShowMessageInterface {
    // 購入成功
    public void showOnSuccess();

    // 既に登録している
    public void showOnAlreadyBought();

    // 既に登録している
    public void showOnItemAlreadyBought();

    // 登録していない
    public void showOnItemNotRegistered();

    // 登録キャンセルした
    public void showOnItemBuyCancel();

    // マーケットアプリとの接続が切れた
    public void showOnMarketAppDisconnect();

    // auマーケットアプリが見つからない
    public void showOnNotFontAuMarketApp();

    // 接続エラーが発生した
    public void showOnConnectError();

    // 入力エラー
    public void showOnInputError();

    // Captchaエラー
    public void showOnCaptchaError();

    // サーバメンテナンス中
    public void showOnServerMaintenace();

    // サーバエラー
    public void showOnServerError();

    // 認証エラー
    public void showOnAuthError();

    // マーケット更新中
    public void showOnUpdating();

    // バージョンアップが必要
    public void showOnNeedVersionUp();

    // 利用限度額超過
    public void showOnOverCreditLimit();

    // APPの不具合
    public void showOnApplicationError();

    // 未知のエラー
    public void showOnUnKnonwError();

    // PCとの紐付けが出来ていない
    public void showOnPCRelationError();
}
