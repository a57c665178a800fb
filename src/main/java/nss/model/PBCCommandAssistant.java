/*
 * Issues commands and jobs to a playback controller and, when asked, blocks until the peer
 * replies, turning the reply into an integer result. The result is 0 on success. It is -10 when
 * the controller is null, sending fails, a timed wait runs out or the wait is cancelled. Otherwise
 * it is the reply's ErrorCode, with 10 mapped to -10. Each issue method resets m_WorkingResult to
 * 0 and clears m_CMDReturnEvent before waiting on it. The private reply handlers and CancelWait
 * write the result first, then set the flag and post to the main looper. Both fields live on the
 * instance, so overlapping calls on one instance share them.
 */
package nss.model;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMJob;
import nss.translator.PMPlayer.PMJobEventHandler;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;
import nss.utils.ParameterHelper;

/// 命令请求的同步辅助类
public class PBCCommandAssistant {
    /// 将命令发送给 playback core
    /// @param controller 会话接口
    /// @param command 命令字
    /// @param params 命令参数
    /// @param timeout 超时时间
    /// @return 0: 执行成功
    public int IssueTo(PMPlaybackController controller,
                       String command,
                       HashMap<String, Object> params,
                       int timeout,
                       boolean WaitOp) {
        if (controller == null) {
            return -10;
        }
        // Reset before issuing so that a result left by an earlier call on this instance cannot
        // leak into this one.
        m_WorkingResult = 0;

        PMCommandHandler acceptor = null;
        // Without WaitOp no handler is passed, so the result only tells whether the command was
        // sent: 0 or -10.
        if( WaitOp) {
            final PBCCommandAssistant self = this;
            acceptor = new PMCommandHandler() {
                @Override
                public void OnCommandError(String command, int errorCode) {
                    self.CancelWait();
                }

                @Override
                public void OnCommand(String cmd, HashMap<String, Object> result, HashMap<String, Object> atthment) {
                    self.OnCmdReturn(result, atthment);
                }
            };

            // Cleared before the command goes out, so a reply that arrives quickly still sets it
            // after this point.
            m_CMDReturnEvent.set(false);
        }
        if (!controller.IssueCommand2Peer(command, params, acceptor, timeout)) {
            m_WorkingResult = -10;
        } else {
            // 需要等待结果?
            if( WaitOp) {
                Logger.OutputLog(2, "Issue cmd, " + command + "and wait for result");
                // The wait ends when OnCmdReturn or CancelWait (through OnCommandError) sets the
                // flag; m_WorkingResult then holds the value they wrote.
                MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
            }
        }
        return m_WorkingResult;
    }

    /**
     * Also forwards the reply to the caller's callback under the caller's command name, on both
     * the reply and the error path. With WaitOp the returned value comes from the reply's
     * ErrorCode. Without it the reply is only forwarded, and the return is 0 once the command is
     * sent.
     */
    public int IssueTo(PMPlaybackController controller,
                       String userCommand,
                       HashMap<String, Object> params,
                       PMCommandHandler callback,
                       int timeout,
                       boolean WaitOp) {
        if (controller == null) {
            return -10;
        }
        m_WorkingResult = 0;

        // 命令通告回调对象
        final PBCCommandAssistant self = this;
        PMCommandHandler acceptor = new PMCommandHandler() {
            @Override
            public void OnCommandError(String command, int errorCode) {
                callback.OnCommandError(userCommand, errorCode);
                if(WaitOp) {
                    self.CancelWait();
                }
            }

            @Override
            public void OnCommand(String command, HashMap<String, Object> result, HashMap<String, Object> attachment) {
                if(WaitOp) {
                    self.OnCmdReturn_NotifyTarget_Signal(result, attachment, userCommand, callback);
                }
                else {
                    self.OnCmdReturn_NotifyTarget(result, attachment, userCommand, callback);
                }
            }
        };

        // Unlike the first variant, the flag is cleared here even when WaitOp is false.
        m_CMDReturnEvent.set(false);
        if (!controller.IssueCommand2Peer(userCommand, params, acceptor, timeout)) {
            m_WorkingResult = -10;
        } else {
            // 需要等待结果?
            if(WaitOp) {
                Logger.OutputLog(2, "Issue cmd, " + userCommand + "and wait for result");
                MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
            }
        }
        return m_WorkingResult;
    }

    /**
     * 发送Job 向PlaybackCore
     * @param controller 会话接口
     * @param command 命令字
     * @param params 命令参数
     * @param job 成功时返回的 Job
     * @return 0: 执行成功
     */
    public int IssueJobTo(
            PMPlaybackController controller,
            String command,
            HashMap<String, Object> params,
            ParameterHelper.Out<PMJob> job,
            boolean WaitOp){
        if(controller == null)
            return -10;
        m_WorkingResult = 0;

        PMJobEventHandler handler = null;
        if(WaitOp) {
            final PBCCommandAssistant self = this;
            handler = new PMJobEventHandler() {
                @Override
                public void OnJobEvent(String command, HashMap<String, Object> result, HashMap<String, Object> attachment) {
                    self.OnJobEvent(result, attachment);
                }
            };

            m_CMDReturnEvent.set(false);
        }

        // Job events reach this instance only when WaitOp installed a handler. With a null
        // handler, a non-null job gives 0 and is stored into job at once.
        PMJob pmJob = controller.IssueJob2Peer(command, params, handler);
        if(pmJob == null)
            m_WorkingResult = -10;
        else{
            if(WaitOp) {
                Logger.OutputLog(2, "IssueJobTo, " + command + "and wait for result");
                MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
            }
            // The job is handed back only on success, so after an error reply or a cancel, job is
            // left as it was.
            if(m_WorkingResult == 0)
                job.set(pmJob);
        }

        return m_WorkingResult;

    }

    public int IssueJobTo(
            PMPlaybackController controller,
            String command,
            HashMap<String, Object> params,
            ParameterHelper.Out<PMJob> job,
            boolean WaitOp,
            int delayInSecond){
        if(controller == null)
            return -10;
        m_WorkingResult = 0;

        PMJobEventHandler handler = null;
        if(WaitOp) {
            final PBCCommandAssistant self = this;
            handler = new PMJobEventHandler() {
                @Override
                public void OnJobEvent(String command, HashMap<String, Object> result, HashMap<String, Object> attachment) {
                    self.OnJobEvent(result, attachment);
                }
            };

            m_CMDReturnEvent.set(false);
        }

        PMJob pmJob = controller.IssueJob2Peer(command, params, handler);
        if(pmJob == null)
            m_WorkingResult = -10;
        else{
            if(WaitOp) {
                Logger.OutputLog(2, "IssueJobTo, " + command + "and wait for result");
                // delayInSecond is converted to milliseconds, so 5 becomes 5000. A false return
                // from Wait turns the result into -10 even though no reply set it.
                if(!MainLooperAssistant.Wait(m_CMDReturnEvent, delayInSecond*1000)){
                    m_WorkingResult = -10;
                }
            }
            if(m_WorkingResult == 0)
                job.set(pmJob);
        }

        return m_WorkingResult;
    }

    /// 取消等待: 先设置好错误值，再在主线程上解除等待
    public void CancelWait() {

        // On the main thread the fields are written directly; from any other thread the writes are
        // posted to the main looper so they still happen on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            m_WorkingResult = -10;
            m_CMDReturnEvent.set(true);
            // 唤醒主线程等待
            new Handler(Looper.getMainLooper()).post(null);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    m_WorkingResult = -10;
                    m_CMDReturnEvent.set(true);
                    new Handler(Looper.getMainLooper()).post(null);
                }
            });
        }
    }

    /**
     * Reads ErrorCode from the reply: a missing code gives 0, 10 becomes -10, and any other value
     * is kept (3 stays 3). The result is written before the flag so the waiting issue call reads
     * the final value.
     */
    private void OnCmdReturn(HashMap<String, Object> result, HashMap<String, Object> atthment) {
        Logger.OutputLog(2, "OnCmdReturn");

        Integer errorcode = (Integer) result.get("ErrorCode");
        if (errorcode != null) {
            m_WorkingResult = errorcode;
        }else{
            m_WorkingResult = 0;
        }
        // 错误码 10 统一转换为 -10
        if(10 == m_WorkingResult){
            m_WorkingResult = -10;
        }

        // 接收命令结果
        m_CMDReturnEvent.set(true);
        new Handler(Looper.getMainLooper()).post(null);
    }

    /**
     * Applies the same ErrorCode mapping as OnCmdReturn, for job replies.
     */
    private void OnJobEvent(HashMap<String, Object> result, HashMap<String, Object> atthment){
        Integer errorcode = (Integer) result.get("ErrorCode");
        if (errorcode != null) {
            m_WorkingResult = errorcode;
        }else{
            m_WorkingResult = 0;
        }
        // 错误码 10 统一转换为 -10
        if(10 == m_WorkingResult){
            m_WorkingResult = -10;
        }

        // 接收命令结果
        m_CMDReturnEvent.set(true);
        // 接收Job的Handler
        new Handler(Looper.getMainLooper()).post(null);
    }

    /**
     * Sets the result, then calls the user callback, then sets the flag, so the waiting IssueTo
     * does not return before the callback has run.
     */
    private void OnCmdReturn_NotifyTarget_Signal(HashMap<String, Object> result, HashMap<String, Object> atthment, String userCommand, PMCommandHandler callback){
        Integer errorcode = (Integer) result.get("ErrorCode");
        if (errorcode != null) {
            m_WorkingResult = errorcode;
        }else{
            m_WorkingResult = 0;
        }
        // 错误码 10 统一转换为 -10
        if(10 == m_WorkingResult){
            m_WorkingResult = -10;
        }

        // 通知结果
        callback.OnCommand(userCommand, result, atthment);
        // 接收命令结果
        m_CMDReturnEvent.set(true);
        // 接收命令执行结果并通告
        new Handler(Looper.getMainLooper()).post(null);
    }

    /**
     * Non-waiting path: the reply goes straight to the callback and m_WorkingResult is left
     * untouched.
     */
    private void OnCmdReturn_NotifyTarget(HashMap<String, Object> result, HashMap<String, Object> atthment, String userCommand, PMCommandHandler callback){
        // 通知结果
        callback.OnCommand(userCommand, result, atthment);
    }

    /**
     * Result of the latest issue on this instance; written by the reply handlers and CancelWait,
     * and read by the issue methods after their wait.
     */
    private int m_WorkingResult;
    /**
     * Set to true when a reply or cancellation arrives; the issue methods clear it before issuing
     * and wait on it.
     */
    private AtomicBoolean m_CMDReturnEvent = new AtomicBoolean(false);
}
