/*
 * Plays one sound resource at a time through an MMAPI Player. play picks a MIME type from the file
 * extension, closes any previous player and builds a new one from a class resource stream. It then
 * hands the player to a fresh thread whose run realizes, prefetches, sets the loop count and
 * volume, then starts it. play and run synchronize on the same object, so the thread's run waits
 * until play has returned. Nothing plays while enabled is false; stop closes the player, while
 * stopLoop does so only for endless loops.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer implements Runnable {

    private Player player;
    private String resourcePath = null;
    /**
     * Passed to setLoopCount; -1 means loop without end, which is the only case stopLoop stops.
     */
    private int loopCount = 0;
    /**
     * VolumeControl level, on its 0 to 100 scale.
     */
    private int volume = 70;
    private boolean enabled = false;
    private Thread thread;

    public final synchronized void run() {
        // A failed createPlayer leaves player null, and the thread then does nothing.
        if (player != null) {
            try {
                player.realize();

                player.prefetch();
                player.setLoopCount(loopCount);

                //获取音量控制
                VolumeControl vControl = (VolumeControl) player.getControl("VolumeControl");
                vControl.setLevel(volume);
                player.start();
            } catch (MediaException ex) {
                Log.error("AudioPlayer.run():can't play audio", ex);
            }
        }
    }

    /**
     * 播放音频
     *
     * @param filePath 音频文件路径
     * @param loopNum  循环次数
     */
    public final synchronized void play(String filePath, int loopNum) {
        if (!enabled) {
            return;
        }
        // The same file already playing is left alone instead of restarting.
        if (resourcePath != null
                && resourcePath.equals(filePath) && (player != null && player.getState() == Player.STARTED)) {
            Log.info("repeat play!!!");
        } else {
            //根据文件获取流媒体格式，来应用于创建player(AMR, WAV, MP3, MPEG等)
            String type = null;
            int k;
            String ext;
            if ((k = filePath.lastIndexOf('.')) >= 0) {
                // The extension is lowercased before matching, so BGM.MID selects audio/midi.
                if ((ext = filePath.substring(k + 1).toLowerCase()).equals("mpg")
                        || ext.equals("avi")) {
                    type = "video/mpeg";
                } else if (ext.equals("mid")
                        || ext.equals("kar") || ext.equals("wof")) {
                    type = "audio/midi";
                } else if (ext.equals("wav")) {
                    type = "audio/x-wav";
                } else if (ext.equals("jts")) {
                    type = "audio/x-tone-seq";
                } else if (ext.equals("txt")) {
                    type = "audio/x-txt";
                } else if (ext.equals("amr")) {
                    type = "audio/amr";
                } else if (ext.equals("awb")) {
                    type = "audio/amr-wb";
                } else if (ext.equals("gif")) {
                    type = "image/gif";
                } else {
                    Log.info("nonsupport file");
                }
            }
            // A path with no dot or with an unlisted extension leaves type null and ends here with
            // an exception, before the old player is closed.
            if ((resourcePath = filePath) == null || type == null) {
                throw new NullPointerException("file null or error extension!!!");
            }
            this.loopCount = loopNum;

            if (player != null) {
                player.close();
                player = null;
            }
            //确保音频路径以“/”开头
            if (!resourcePath.startsWith("/")) {
                // For example snd/a.wav becomes /snd/a.wav, because getResourceAsStream resolves
                // names without a leading slash against this class's package.
                resourcePath = "/" + resourcePath;
            }
            //通过Java文件资源作为音频流来源
            InputStream inputStream = getClass().getResourceAsStream(resourcePath);
            try {
                //创建Player
                player = Manager.createPlayer(inputStream, type);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
            // A stream that no player took is closed here.
            if (player == null && inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (thread != null) {
                thread = null;
            }
            //开启并执行线程
            (thread = new Thread(this)).start();
        }
    }

    /**
     * 如果设置为无限循环播放，则停止当前音频
     */
    public final void stopLoop() {
        //获取当前状态
        int state = 0;
        // Player.CLOSED is 0, so the later state check above 0 means the player is still open.
        if (player != null) {
            //获取音乐状态并储存
            state = player.getState();
        }
        //如果未处于关闭状态
        if (state > 0 && player != null && loopCount == -1 && player.getState() > 0) {
            //停止当前音乐
            stop();
        }
    }

    /**
     * 停止播放当前音频
     */
    public final synchronized void stop() {
        if (player != null && player.getState() != Player.CLOSED) {
            //只要不是关闭状态就关闭
            player.close();
            //置空
            player = null;
            //通知清理无用内存
            System.gc();
        }
        // Cleared even when there was no player to close.
        thread = null;
    }

    /**
     * 决定是否播放，以及停止当前音频
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            // Only an endless loop is stopped here; a sound with a finite loop count plays out.
            stopLoop();
        }
    }
}
