package com.jalnotra.ad.view.video;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnotra.ad.view.video.vast.model.TRACKING_EVENTS_TYPE;
import com.jalnotra.ad.view.video.vast.model.VASTIcon;
import com.jalnotra.utils.b_2;
import com.jalnotra.utils.e_2;

import java.util.ArrayList;
import java.util.TimerTask;

//视频播放进度定时任务
class ProgressTimerTask extends TimerTask {
    /**
     * 是否等待资源加载
     */
    final boolean waitingForVideo;
    /**
     * 跳过缩放模式
     */
    final boolean skipScaling;
    /**
     * 视频ModelView
     */
    final VideoViewModelSurfaceView videoView;

    ProgressTimerTask(VideoViewModelSurfaceView videoView, boolean waitingForVideo, boolean skipScaling) {
        this.videoView = videoView;
        this.waitingForVideo = waitingForVideo;
        this.skipScaling = skipScaling;
    }

    @Override
    public void run() {
        if (videoView.hasError) return;
        int totalTime = videoView.mVastModel.get(videoView.adCount).getCreativeList().get(videoView.creativeCount).getDuration() * 1000;

        e_2 closeView = videoView.findViewById(10003);
        ImageView endImageView = videoView.findViewById(10001);
        if (!videoView.isHoldOn && videoView.currentVideoPlayTime != 0 && totalTime != 0) {
            int percent = videoView.currentVideoPlayTime * 100 / totalTime;
            if (percent >= videoView.mQuartile * 25) {
                if (videoView.mQuartile == 0) {
                    b_2.logInfo("Video at start: (" + percent + "%)");
                    videoView.processEvent(TRACKING_EVENTS_TYPE.start);
                } else if (videoView.mQuartile == 1) {
                    b_2.logInfo("Video at first quartile: (" + percent + "%)");
                    videoView.processEvent(TRACKING_EVENTS_TYPE.firstQuartile);
                } else if (videoView.mQuartile == 2) {
                    b_2.logInfo("Video at midpoint: (" + percent + "%)");
                    videoView.processEvent(TRACKING_EVENTS_TYPE.midpoint);
                } else if (videoView.mQuartile == 3) {
                    b_2.logInfo("Video at third quartile: (" + percent + "%)");
                    videoView.processEvent(TRACKING_EVENTS_TYPE.thirdQuartile);
                }
                videoView.mQuartile++;
            }
        }

        // 展示icon
        ArrayList<VASTIcon> vastIcons = videoView.mVastModel.get(videoView.adCount).getCreativeList().get(videoView.creativeCount).getVastIcons();
        if (vastIcons != null && vastIcons.size() > 0) {
            for (int index = 0; index < vastIcons.size(); index++) {
                VASTIcon vastIcon = vastIcons.get(index);
                if (!TextUtils.isEmpty(vastIcon.getDuration()) && !TextUtils.isEmpty(vastIcon.getOffset())) {
                    if (videoView.currentVideoPlayTime > (Integer.valueOf(vastIcon.getDuration()) + Integer.valueOf(vastIcon.getOffset())) * 1000) {
                        if (videoView.findViewById((index + 610001)) != null && videoView.findViewById((index + 610001)).isShown()) {
                            Message message = new Message();
                            message.what = 10;
                            message.arg2 = index + 610001;
                            message.arg1 = View.GONE;
                            videoView.handler.sendMessage(message);
                        }
                        continue;
                    }

                    if (!TextUtils.isEmpty(vastIcon.getOffset())
                            && videoView.currentVideoPlayTime > Integer.valueOf(vastIcon.getOffset()) * 1000
                            && videoView.currentVideoPlayTime < (Integer.valueOf(vastIcon.getDuration()) + Integer.valueOf(vastIcon.getOffset())) * 1000) {
                        if (videoView.findViewById((610001 + index)) != null && !videoView.findViewById((610001 + index)).isShown()) {
                            Message message = new Message();
                            message.what = 10;
                            message.arg2 = 610001 + index;
                            message.arg1 = View.VISIBLE;
                            videoView.handler.sendMessage(message);
                        }
                    }
                }
            }
        }

        // 展示扩展图标
        try {
            if (videoView.mVastModel.get(videoView.adCount) != null && videoView.mVastModel.get(videoView.adCount).getExtensionBean() != null) {
                int iconStartTime = videoView.mVastModel.get(videoView.adCount).getExtensionBean().getIconStartTime() * 1000;
                int iconEndTime = (videoView.mVastModel.get(videoView.adCount).getExtensionBean().getIconStartTime() + videoView.mVastModel.get(videoView.adCount).getExtensionBean().getIconEndTime()) * 1000;

                if (videoView.currentVideoPlayTime > iconStartTime
                        && videoView.currentVideoPlayTime < iconEndTime) {
                    //处于显示区间
                    if (videoView.findViewById(10006) != null
                            && videoView.findViewById(10006).getVisibility() != View.VISIBLE) {
                        videoView.handler.sendEmptyMessage(15);
                    }
                }

                if (videoView.currentVideoPlayTime > iconEndTime) {
                    //超过展示区，此时应该移除信息
                    if (videoView.findViewById(10006) != null
                            && videoView.findViewById(10006).getVisibility() != View.GONE) {
                        videoView.handler.sendEmptyMessage(14);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (!waitingForVideo) {
            if (endImageView == null) {
                ((Activity) videoView.context).runOnUiThread(new VideoViewModelSurfaceView$c$a(this));
            }
            if (videoView.currentVideoPlayTime > totalTime) {
                //播放完成
                ((Activity) videoView.context).runOnUiThread(new VideoViewModelSurfaceView$c$b(this));
            }

            if (skipScaling) {
                return;
            }

            if (videoView.mVastModel.get(videoView.adCount).getCreativeList().get(videoView.creativeCount).getPickedVideoType().matches("text/.*(?i)(html)") && !videoView.isScaled && videoView.findViewById(10003) == null) {
                int x = videoView.mVastModel.get(videoView.adCount).getCreativeList().get(videoView.creativeCount).getPickedVideoWidth();
                int y = videoView.mVastModel.get(videoView.adCount).getCreativeList().get(videoView.creativeCount).getPickedVideoHeight();
                if (x == 0 || y == 0) {
                    videoView.desiredWidth = videoView.screenWidth;
                    videoView.desiredHeight = videoView.screenHeight;
                }
                videoView.isScaled = true;
                Message message = new Message();
                message.what = 9;
                message.obj = "w=-1&h=-1";
                videoView.handler.sendMessage(message);
            }

            if (closeView != null) {
                ((Activity) videoView.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int totalTime = videoView.mVastModel.get(videoView.adCount)
                                .getCreativeList()
                                .get(videoView.creativeCount)
                                .getDuration() * 1000;
                        videoView.surfaceVideoView.setProgressBarVisiblity(View.VISIBLE);
                        if (videoView.findViewById(10002) != null && !videoView.findViewById(10002).isShown()) {
                            videoView.showSkipText(videoView.currentVideoPlayTime / 1000);
                        }

                        closeView.updateContent("" + (totalTime - videoView.currentVideoPlayTime) / 1000);
                        closeView.updateProgress((int) ((float) videoView.currentVideoPlayTime / totalTime * 360));
                    }
                });
            }
        } else {
            //-1刚加载 holdOn间隔时间重置或者加
            if (videoView.isHoldOn || videoView.lastVideoPlayTime == -1) {
                videoView.holdOnTime += 250;
                //超过10s视为出错
                if (videoView.holdOnTime > 10000) {
                    videoView.holdOnTime = 0;
                    videoView.hasError = true;
                    videoView.currentVideoPlayTime = 0;
                    videoView.handler.sendEmptyMessage(3);
                    return;
                }
            } else {
                videoView.holdOnTime = 0;
            }
        }
        videoView.currentVideoPlayTime += 250;
    }
}
