package com.fensano.chinese.book.listenExercise;

import android.support.v4.app.Fragment;

/**
 * 听力题目基础页面
 */
public abstract class ListenExerciseBaseFragment extends Fragment {

    /**
     * 播放结束 当前题目恢复未播放的状态
     */
    abstract void onPlaybackStop();

    /**
     * 切换听力播放状态
     */
    abstract void setPlaying(boolean playing);


    /**
     * 用户答案
     */
    abstract String getUserAnswers();

}
