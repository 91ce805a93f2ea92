/*
 * Static wrapper around android.util.Log, with one process-wide switch and tag prefix set once by
 * init; until init enables it, every level method does nothing. Each level has a %s-template form
 * that fills placeholders and falls through to the message form. The message form passes the base
 * tag on to a tag2 form, which logs under the base tag joined with tag2. Matching Throwable forms
 * log the stack trace instead of a message. writeToFile ignores the switch and appends timestamped
 * text to a file in the app's external files directory.
 */
package com.obveren.core.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

public class Logger {
    /**
     * Set by the first init call, so that a second call throws.
     */
    private static boolean initialized;

    /**
     * Off by default, so nothing is logged before init(true, ...).
     */
    private static boolean enabled = false;
    private static String tag = "";

    /**
     * 设置log开关
     */
    public static void init(boolean enabled, String tag) {
        // A second call to init throws a RuntimeException, so the switch and tag cannot be changed
        // later.
        if (initialized) {
            throw new RuntimeException("This method can only be invoked once");
        }
        initialized = true;
        Logger.enabled = enabled;
        Logger.tag = tag;
    }

    /**
     * 打印VERBOSE设置的log
     *
     * @param format Verbose模式打印的格式
     * @param args   Verbose模式打印的参数
     */
    public static void verbose(String format, Object... args) {
        //此处替换类似占位符%s的内容
        for (Object arg : args) {
            // Each argument replaces the earliest remaining %s, left to right: "a=%s b=%s" with 1
            // and 2 gives "a=1 b=2". quoteReplacement keeps $ and \ in argument text literal.
            // Arguments beyond the placeholders change nothing, and placeholders beyond the
            // arguments stay as %s.
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        verbose(format);
    }

    /**
     * 打印VERBOSE设置的log
     *
     * @param message 要打印的信息
     */
    public static void verbose(String message) {
        // The base tag is passed as tag2, so the Log tag holds it twice: with tag "App" it becomes
        // "AppApp".
        verbose(tag, message);
    }

    public static void verbose(String tag2, String message) {
        if (enabled) {
            // The tag written is the base tag with tag2 appended.
            Log.v(tag + tag2, message);
        }
    }

    /**
     * 打印VERBOSE设置的异常信息
     *
     * @param tr 要打印的异常
     */
    public static void verbose(Throwable tr) {
        verbose(tag, tr);
    }

    public static void verbose(String tag2, Throwable tr) {
        if (enabled) {
            // Log.getStackTraceString supplies the whole trace, including causes, as the message.
            Log.v(tag + tag2, Log.getStackTraceString(tr));
        }
    }

    /**
     * 打印DEBUG设置的log
     *
     * @param format Debug模式打印的格式
     * @param args   Debug模式打印的参数
     */
    public static void debug(String format, Object... args) {
        //此处替换类似占位符%s的内容
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        debug(format);
    }

    /**
     * 打印DEBUG设置的log
     *
     * @param message 要打印的信息
     */
    public static void debug(String message) {
        debug(tag, message);
    }

    public static void debug(String tag2, String message) {
        if (enabled) {
            Log.d(tag + tag2, message);
        }
    }

    /**
     * 打印DEBUG设置的异常信息
     *
     * @param tr 要打印的异常
     */
    public static void debug(Throwable tr) {
        debug(tag, tr);
    }

    public static void debug(String tag2, Throwable tr) {
        if (enabled) {
            Log.d(tag + tag2, Log.getStackTraceString(tr));
        }
    }

    /**
     * 打印INFO设置的log
     *
     * @param format Info模式打印的格式
     * @param args   Info模式打印的参数
     */
    public static void info(String format, Object... args) {
        //此处替换类似占位符%s的内容
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        info(format);
    }

    /**
     * 打印INFO设置的log
     *
     * @param message 要打印的信息
     */
    public static void info(String message) {
        info(tag, message);
    }

    public static void info(String tag2, String message) {
        if (enabled) {
            Log.i(tag + tag2, message);
        }
    }

    /**
     * 打印INFO设置的异常信息
     *
     * @param tr 要打印的异常
     */
    public static void info(Throwable tr) {
        info(tag, tr);
    }

    public static void info(String tag2, Throwable tr) {
        if (enabled) {
            Log.i(tag + tag2, Log.getStackTraceString(tr));
        }
    }

    /**
     * 打印WARN设置的log
     *
     * @param format Warn模式打印的格式
     * @param args   Warn模式打印的参数
     */
    public static void warn(String format, Object... args) {
        //此处替换类似占位符%s的内容
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        warn(format);
    }

    /**
     * 打印WARN设置的log
     *
     * @param message 要打印的信息
     */
    public static void warn(String message) {
        warn(tag, message);
    }

    public static void warn(String tag2, String message) {
        if (enabled) {
            Log.w(tag + tag2, message);
        }
    }

    /**
     * 打印WARN设置的异常信息
     *
     * @param tr 要打印的异常
     */
    public static void warn(Throwable tr) {
        warn(tag, tr);
    }

    public static void warn(String tag2, Throwable tr) {
        if (enabled) {
            Log.w(tag + tag2, Log.getStackTraceString(tr));
        }
    }

    /**
     * 打印ERROR设置的log
     *
     * @param format Error模式打印的格式
     * @param args   Error模式打印的参数
     */
    public static void error(String format, Object... args) {
        //此处替换类似占位符%s的内容
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        error(format);
    }

    /**
     * 打印ERROR设置的log
     *
     * @param message 要打印的信息
     */
    public static void error(String message) {
        error(tag, message);
    }

    public static void error(String tag2, String message) {
        if (enabled) {
            Log.e(tag + tag2, message);
        }
    }

    /**
     * 打印ERROR设置的异常信息
     *
     * @param tr 要打印的异常
     */
    public static void error(Throwable tr) {
        error(tag, tr);
    }

    public static void error(String tag2, Throwable tr) {
        if (enabled) {
            Log.e(tag + tag2, Log.getStackTraceString(tr));
        }
    }

    /**
     * Short alias for error(Throwable).
     */
    public static void e(Throwable tr) {
        error(tr);
    }

    /**
     * 将信息追加写入到文件
     *
     * @param info    要打印到文件的信息
     * @param logName log要输出的文件名字
     * @param context 应用context
     *                注:目前暂时没有Verbose,debug,warning方法
     */
    public static void writeToFile(String info, String logName, Context context) {
        // The file lives in the "Log" subdirectory of the external files directory and is opened
        // in append mode, so each call adds to the earlier entries.
        File logFile = new File(context.getExternalFilesDir("Log"), logName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(logFile, true);
            // Each entry is a timestamp line, the text and a blank line. "hh" is the 12-hour clock
            // with no AM/PM marker, and getBytes uses the platform default charset.
            String message = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(System.currentTimeMillis())) + "\n" + info + "\n\n";
            fos.write(message.getBytes());
        } catch (FileNotFoundException e) {
            // Write failures go straight to Log under "LogUtil", whatever the enabled switch says.
            Log.e("LogUtil", Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e("LogUtil", Log.getStackTraceString(e));
        }
    }

    /**
     * 传入异常返回异常信息并写到文件的流程
     *
     * @param info    要打印到文件的异常信息
     * @param logName log要输出的文件名字
     * @param context 应用context
     */
    public static void writeToFile(Throwable info, String logName, Context context) {
        // Writes the stack trace of info, in the same entry format as the text form.
        writeToFile(Log.getStackTraceString(info), logName, context);
    }
}
