package com.brilavik.slideshow.inside;

/**
 *
 * ログ・エラーの種類
 *
 */
public enum ErrorCode {
    /**
     * エラーなし
     */
    NO_ERROR,
    /**
     * プリンターが対応していない
     */
    NOT_SUPPORT_PRINTER,
    /**
     * 接続失敗
     */
    CONNECTION_FAILED,
    /**
     * 切断失敗
     */
    DISCONNECTION_FAILED,
    /**
     * ローディング失敗
     */
    LOAD_FAILED,
    /**
     * スライド登録の失敗
     */
    WRITE_FAILURE_FOR_SLIDE,
    /**
     * スライドショー登録の失敗
     */
    WRITE_FAILURE_FOR_SLIDESHOW,
    /**
     * ファイル登録の失敗
     */
    WRITE_FAILURE_FOR_FILE,
    /**
     * スライド再生の失敗
     */
    SLIDE_PLAYBACK_FAILURE,
    /**
     * スライドショー再生の失敗
     */
    SLIDESHOW_PLAYBACK_FAILURE,
    /**
     * スライドショーの解析の失敗
     */
    SLIDESHOW_ANALYSIS_FAILURE,
    /**
     * 削除の失敗
     */
    DELETE_FAILED,
    /**
     * デフラグ処理の実行
     */
    DEFRAG_EXECUTION,
    /**
     * デフラグ処理の失敗
     */
    DEFRAG_FAILURE,
}
