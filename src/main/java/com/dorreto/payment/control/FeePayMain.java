/*
 * Runs a fee-payment demo on a phone. A text box offers a start command and an exit command, and
 * each press is handed to a fresh worker thread. The worker either runs one payment request and
 * writes the status message for the returned code into the box, or shuts the MIDlet down. The
 * field pendingCommand is the only state passed from the UI callback to the worker. The display is
 * fetched in the constructor and used when startApp puts the box on screen.
 */
package com.dorreto.payment.control;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.DisplayInitializer;
import unnamed.PayResult;

public class FeePayMain extends MIDlet implements Runnable, CommandListener {

    /**
     * The third argument is the TextBox maximum length, so every status string set later has to
     * stay within 2396 characters.
     */
    private TextBox resultBox = new TextBox("计费演示程序", "", 2396,
            TextField.ANY);
    private Command startCommand = new Command("开始计费", Command.OK, 1);
    private Command exitCommand = new Command("退出", Command.EXIT, 2);
    private Command pendingCommand;
    private Display display;

    public FeePayMain() {
        resultBox.addCommand(startCommand);
        resultBox.addCommand(exitCommand);
        resultBox.setCommandListener(this);
        display = Display.getDisplay(this);
    }

    protected void destroyApp(boolean arg0) throws MIDletStateChangeException {

    }

    protected void pauseApp() {

    }

    protected void startApp() {
        display.setCurrent(resultBox);
    }

    /**
     * The press is only recorded here, and run() does the work on a new thread instead of inside
     * the UI callback, so a payment call that blocks does not hold up the UI. Each press starts
     * its own thread.
     */
    public void commandAction(Command command, Displayable arg1) {
        this.pendingCommand = command;
        new Thread(this).start();
    }

    public void run() {
        if (pendingCommand == startCommand) {
            
            DisplayInitializer payment = new DisplayInitializer(this);
        	// This is the same object viewed as a PayResult. Its success, failed, cancelled and
        	// underReview fields are compared with the byte that pay returns. Zero is tested
        	// first, and a code that matches none of the branches leaves the box text unchanged.
        	PayResult results = payment;
            // 执行计费
            byte result = payment.pay("2");
            if (result == 0) {
                resultBox.setString("result: 不需计费 。进入使用产品");
                
            }
            else if (results.success == result) {
                resultBox.setString("result: 计费成功完成。进入使用产品。");
            }
            else if (results.failed == result) {
                resultBox.setString("result: 计费执行失败。退出重试或提示联系客服。");
            }
            else if (results.cancelled == result) {
                resultBox.setString("result: 用户取消计费。结束使用产品。");
            }
            else if (results.underReview == result) {
                resultBox.setString("result: 不用计费，游戏未审核通过，游戏正在维护中……");
            }
        }
        else if (pendingCommand == exitCommand) {
            try {
                // destroyApp(true) runs the cleanup hook, which is empty here, before
                // notifyDestroyed tells the platform that the MIDlet has ended.
                destroyApp(true);
                notifyDestroyed();
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }
        }
    }
    

}
