/*
 * Checks and buys an in-app license through the ALMLClient market library. doPuchase binds to the
 * market app and calls authorizeLicense; the answer arrives in almlCallBack_, which verifies the
 * returned license with the bundled RSA public key and seeds_. When the account is not joined and
 * sessionMode_ is ISSUE_RECEIPT, it asks for a receipt, whose result comes back in
 * almlReceiptCallback_. Both callbacks write the static isAlradyBought_ flag and report to the
 * optional message and join interfaces, turning error codes into messages through
 * showErrorMessageWithResultCode.
 */
package jp.co.telvara.safetyrec_utils.puchase;

import android.content.Context;
import android.os.Build;

import com.kddi.market.alml.lib.ALMLClient;
import com.kddi.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.telvara.srnetwork.Common;

/**
 * Each instance holds one package, item and commodity set, while the purchase state itself is
 * static and shared.
 */
public class AppPuchaseCore {
    //
    // ライセンス照合用のシード
    //
    protected String seeds_;

    // ALMLへのコールバック（authorizeLicenseの結果）
    protected ALMLClient.IALMLClientCallback almlCallBack_ = new ALMLClient.IALMLClientCallback() {
        // Runs when authorizeLicense answers. is_auth stays false unless accountStatus is 1 and
        // license_checed accepts the license, and that value is what puchaseInterface_ finally
        // receives; with status 2 and a receipt requested, the join callback still gets false
        // before the receipt result arrives.
        @Override
        public void onAuthorizeLicenseResult(int resultCode, String licenceInfo,
                String certification, Map<String, Object> resultInfo) {
            Boolean is_auth = false;    // 非課金＝非加盟として状態を保持
            // The cast unboxes the map entry, so resultInfo must hold an Integer under
            // accountStatus.
            int auth_status = (Integer) resultInfo.get("accountStatus");
            Common.Log.i("InPuchar", String.format("status => %d", auth_status));
            Common.Log.i("InPuchar", String.format("resultCode => %d", resultCode));
            // 1: 加盟済み
            if (1 == auth_status) {
                Common.Log.i("InPuchar", String.format("licenceInfo => %s", licenceInfo));
                // 戻ってきたライセンスをチェックします
                is_auth = license_checed(certification, licenceInfo);
                // isAlradyBought_ is static, so this result is seen by every instance and by
                // getIsAlradyBought.
                isAlradyBought_ = is_auth;

                // In ISSUE_RECEIPT mode a verified license means no receipt is requested; the user
                // is only told the item is already bought.
                if ( is_auth && (SessionMode.ISSUE_RECEIPT == sessionMode_)
                        && (showMessageInterface_ != null) ) {
                    showMessageInterface_.showOnAlreadyBought();
                }
            // 2: 未加盟
            } else if (2 == auth_status) {
                isAlradyBought_ = false;
                // キャッシュをクリア
                alamClient_.clearCache(context_);
                Common.Log.i("InPuchar", "status => NOT JOINT");
                if (SessionMode.ISSUE_RECEIPT == sessionMode_) {
                    // The issueReceipt result is delivered to
                    // almlReceiptCallback_.onIssueReceiptResult, which sets isAlradyBought_ again.
                    Common.Log.i("InPuchar", "Try Issue");
                    // ライセンス発行処理
                    alamClient_.issueReceipt(packageName_, almlReceiptCallback_, itemID_,
                            commodityID_, "課金");
                }
            }

            // 課金確認でエラーが起きた場合にエラーメッセージを表示
            if (resultCode != 0) {
                // This check runs after the status branches, so an error message is shown in
                // addition to any message they already showed.
                showErrorMessageWithResultCode(resultCode);
            }

            // 課金確認の結果コールバックが呼ばれる
            if (puchaseInterface_ != null) {
                // The join callback fires last, once per authorizeLicense answer, even when
                // resultCode reports an error.
                puchaseInterface_.isJoinedCallback(is_auth);
            }
        }
    };

    /**
     * Receives the outcome of issueReceipt; only onIssueReceiptResult changes state, while the
     * other three methods just log or do nothing.
     */
    protected ALMLClient.IItemReceiptCallback almlReceiptCallback_ = new ALMLClient.IItemReceiptCallback() {

        @Override
        public void onUpdateReceiptResult(int resultCode, String receipt, String signature,
                Map<String, Object> resultInfo) {
            Common.Log.i("InPuchar", "Called onUpdateReceiptResult");
        }

        @Override
        public void onInvalidateItemResult(int resultCode, Map<String, Object> resultInfo) {
        }

        @Override
        public void onIssueReceiptResult(int resultCode, String receipt, String signature,
                Map<String, Object> resultInfo) {
            Common.Log.i("InPuchar", "Called onIssueReciptResult");
            // Result code 0 means the receipt was issued; any other code marks the item not bought
            // and goes through showErrorMessageWithResultCode, so for example -20 ends in
            // showOnItemBuyCancel.
            if (resultCode == 0) {
                Common.Log.i("InPuchar", "Called onIssueReciptResult Succsess.");
                isAlradyBought_ = true;
                if (showMessageInterface_ != null) {
                    showMessageInterface_.showOnSuccess();
                }
            } else {
                Common.Log.i("InPuchar", String.format("Called onIssueReciptResult Fail:%d", resultCode));
                isAlradyBought_ = false;
                showErrorMessageWithResultCode(resultCode);
            }
        }

        @Override
        public void onConfirmReceiptResult(int resultCode, String receipt, String signature,
                Map<String, Object> resultInfo) {
        }
    };

    protected Context context_;

    protected String packageName_;

    protected String itemID_;

    protected String commodityID_;

    /**
     * Shared by all instances and starts true; each constructor resets it from
     * isIgnoreSmartPhones, and the callbacks overwrite it with the latest license or receipt
     * result.
     */
    static protected Boolean isAlradyBought_ = true;

    protected AppPuchaseIsJoinInterface puchaseInterface_;

    protected AppPuchaseShowMessageInterface showMessageInterface_;

    protected PublicKey publicKey_;

    /**
     * Base64 text of an X.509-encoded RSA public key, turned into publicKey_ by
     * make_publickey_from_au_publickey and used to decrypt returned licenses.
     */
    protected static final String ALML_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFKQcEAIIIPzzKU2yW9kcTlJxJwMLqceIHU6sbuf4glyof4vq6f8deGbIF+nyiQhXet0y/J7ZJb02NTtic6Z2qhD3BNiszfaZpF4K0QXZag0S6xnnXkLNl6UARfTFr1jsh37HTyBB2RcQXg6JDiDpI5Bq516WKgRBTEAnoW/gtXQIDAQAB";

    protected ALMLClient alamClient_;

    // キャッシュの許容秒数
    protected int cacheTime_ = 86400; // 1days

    // このモードはコールバックの時点で判定
    protected enum SessionMode
    {
        IS_JOIN, ISSUE_RECEIPT
    };

    /**
     * Read only inside almlCallBack_: ISSUE_RECEIPT makes a not-joined answer request a receipt
     * and a verified one show showOnAlreadyBought; any other value, including null, just records
     * the result.
     */
    protected SessionMode sessionMode_;

    /**
     * コンストラクタ
     * 
     * @param context 呼び出しコンテキスト
     * @param packageName アプリのパッケージ名
     * @param itemID 課金ID
     * @param commodityID 商品ID
     */
    public AppPuchaseCore(Context context, String packageName, String itemID, String commodityID) {
        // 呼び出しコンテキスト
        context_ = context;

        // パッケージ名
        packageName_ = packageName;
        itemID_ = itemID;
        commodityID_ = commodityID;

        // 非ネットワーク同期なSeeds
        seeds_ = "";
        // seeds_ is sent with authorizeLicense and appended to the certification string in
        // license_checed, so a decrypted license must end with exactly this text.
        seeds_ += "YOUR_ALML_LICENSE_SEED";

        // 公開鍵の作成
        make_publickey_from_au_publickey();

        // 課金SDKの作成
        alamClient_ = new ALMLClient();

        // はじめまして状態
        isAlradyBought_ = isIgnoreSmartPhones() ? false : true;
    }

    /**
     * Static so callers can read the last known purchase state without holding an instance.
     */
    public static Boolean getIsAlradyBought() {
        return isAlradyBought_;
    }

    public void setShowMessageInterfac(AppPuchaseShowMessageInterface showMessageInterface) {
        showMessageInterface_ = showMessageInterface;
    }

    /**
     * The result comes from the device model alone, not from the market library: true on the three
     * models isIgnoreSmartPhones accepts, false on all others.
     */
    public Boolean isJoind(AppPuchaseIsJoinInterface callback) {
        Boolean isJoint = isIgnoreSmartPhones() ? false : true;
        return isJoint;
    }

    public void issueReceipt() {
    }

    /**
     * Turns a library result code into one message method; nothing is shown when
     * showMessageInterface_ is null. Codes with no case, such as -7 or any positive value, go to
     * showOnUnKnonwError; both callers pass only non-zero codes.
     */
    protected void showErrorMessageWithResultCode(int resutlCode) {
        Common.Log.i("InPuchar", String.format("Error Num :%d", resutlCode));
        if (showMessageInterface_ != null) {
            Common.Log.i("InPuchar", String.format("Error Num NN:%d", resutlCode));
            switch (resutlCode) {
                // 接続エラー
                case -1:
                    showMessageInterface_.showOnConnectError();
                    break;
                case -2:
                    showMessageInterface_.showOnServerError();
                    break;
                case -3:
                    showMessageInterface_.showOnServerMaintenace();
                    break;
                case -4:
                    showMessageInterface_.showOnAuthError();
                    break;
                case -5:
                    showMessageInterface_.showOnUpdating();
                    break;
                case -6:
                    showMessageInterface_.showOnNeedVersionUp();
                    break;
                case -91:
                    showMessageInterface_.showOnOverCreditLimit();
                    break;
                case -20:
                    showMessageInterface_.showOnItemBuyCancel();
                    break;
                case -21:
                    showMessageInterface_.showOnAlreadyBought();
                    break;
                case -24:
                    showMessageInterface_.showOnItemNotRegistered();
                    break;
                // マーケット関連のエラー
                case -98:
                    showMessageInterface_.showOnMarketAppDisconnect();
                    break;
                // 入力エラー
                case -8:
                    showMessageInterface_.showOnInputError();
                    break;
                // Captcha入力エラー
                case -9:
                    showMessageInterface_.showOnCaptchaError();
                    break;
                // PCサイトと電話番号の紐付けをしていない
                case -90:
                    showMessageInterface_.showOnPCRelationError();
                    break;
                case -99:
                    showMessageInterface_.showOnApplicationError();
                    break;
                default:
                    showMessageInterface_.showOnUnKnonwError();
                    break;
            }
        }
    }

    /**
     * Releases the binding made by the bind call in doPuchase.
     */
    public void unbind() {
        // マーケット側のこのAppとの接続を解除
        alamClient_.unbind();
    }

    /**
     * Decodes ALML_PUBLIC_KEY from Base64 and builds an RSA key from its X.509 bytes into
     * publicKey_; if the algorithm or key spec fails, the exception is only printed and publicKey_
     * stays null.
     */
    protected void make_publickey_from_au_publickey() {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA"); // 解読用 Keyインスタンス
            byte[] encodedPubKey = Base64.decode(ALML_PUBLIC_KEY, 2); // AUが公開した公開鍵
            X509EncodedKeySpec keySpec;
            keySpec = new X509EncodedKeySpec(encodedPubKey);
            publicKey_ = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    // ライセンスのチェック
    protected Boolean license_checed(String createTime, String license) {
        // Decrypts the Base64 license with publicKey_ using RSA with PKCS#1 padding and compares
        // the plain text with createTime followed by seeds_; with createTime "T1" and seeds_ "S",
        // only a license that decrypts to "T1S" passes. almlCallBack_ passes the certification
        // string as createTime.
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, this.publicKey_);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        byte[] decode = null;
        try {
            decode = cipher.doFinal(Base64.decode(license, 2));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // new String uses the platform default charset to turn the decrypted bytes into text.
        String str = new String(decode);
        return str.equals(createTime + seeds_);
    }

    /*
     * ALML課金処理開始
     */
    protected Boolean doPuchase() {
        // Returns true only when binding succeeded and authorizeLicense was sent; the license
        // result arrives later in almlCallBack_. On models isIgnoreSmartPhones rejects, nothing is
        // bound and false is returned.
        Boolean is_bind = false;
        if (isIgnoreSmartPhones()) {
        } else {
            int ret = alamClient_.bind(context_);
            // bind returning 0 means connected; only then is authorizeLicense sent, with a
            // cacheTime_ of 86400 seconds (24 × 60 × 60, one day) and seeds_. A -1 gets its own
            // message, and any other non-zero code is logged and shown as unknown.
            if (0 == ret) {
                alamClient_.authorizeLicense(packageName_, almlCallBack_, cacheTime_, seeds_);
                is_bind = true;
            } else {
                // -1: auマーケットアプリが見つからない
                if (-1 == ret) {
                    if (showMessageInterface_ != null) {
                        showMessageInterface_.showOnNotFontAuMarketApp();
                    }
                } else {
                    // その他のBIND失敗
                    Common.Log.i("InPuchar", String.format("Can't Bind %d", ret));
                    if (showMessageInterface_ != null) {
                        showMessageInterface_.showOnUnKnonwError();
                    }
                }
            }
        }
        return is_bind;
    }

    /*
     * 対象機種以外はサポート外
     */
    public Boolean isIgnoreSmartPhones() {
        // Returns false only for the three Build.MODEL values below and true for every other
        // device; true means doPuchase binds nothing and the constructor starts isAlradyBought_ as
        // false.
        if (Build.MODEL.equals("ISW11K")) {
            return false;
        } else if (Build.MODEL.equals("ISW12HT")) {
            return false;
        } else if (Build.MODEL.equals("ISW11SC")) {
            return false;
        }
        return true;
    }
}
