/*
 * Integer codes used as Handler message what values: GameFramework's action and result callbacks
 * switch on them, and it forwards SEND_SCORE, SHARE_SCORE and BACK to the handler it was given.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

public interface Action {
    /** 播放声音*/
    public final static int PLAY_VOICE = 0xA1;

    public final static int GOON = 0xA2;
    public final static int SHARE = 0xA3;
    public final static int BACK = 0xA4;
    public final static int PLAY_AGAIN = 0xA5;

    /** 成绩分享 */
    public final static int SHARE_SCORE = 0x12;

    public final static int RESET = 0xA6;

    /** 游戏结果 */
    public final static int RESULT_GAME_0_1 = 0xA7;
    public final static int RESULT_GAME_2 = 0xA8;

    /** 音效播放结束*/
    public final static int AUDIO_COMPLETE = 0xA9;
    //初始化相关控件
    public final static int INIT_VIEWS = 0xA10;

    //提交分数
    public final static int SEND_SCORE = INIT_VIEWS + 1;

    /**
     * INIT_VIEWS is 0xA10 (2576), so VIEW is 2579 and SHOW_TIP 2580.
     */
    public static final int VIEW = INIT_VIEWS + 3;
    public static final int SHOW_TIP = INIT_VIEWS + 4;
}
