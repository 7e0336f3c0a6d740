/*
 * Writes messages to the Android log, prefixed with the source location of the code that called
 * the logger. The location comes from walking the current thread's stack and taking the first
 * frame that is not native, not Thread and not Logger. A single static instance does the work
 * behind static entry points. One static flag, cleared by disable, silences all output. Only
 * logCaller, info, error and disable are public.
 */
package cn.garnera.lib.util;

import android.util.Log;

public class Logger
{
    /**
     * Created at class load and returned by getInstance, so the instance methods need no lazy
     * setup.
     */
    private static Logger instance = new Logger();

    private static boolean enabled = true;

    private Logger()
    {
    }

    /**
     * No method here sets the flag back to true, so disabling lasts for the life of the class.
     */
    public static void disable()
    {
        enabled = false;
    }

    /**
     * Logs text at info level under the caller's simple class name, e.g. a call from
     * HttpRequest.execute logs under tag HttpRequest as "at
     * HttpRequest.execute(HttpRequest.java:N)-text"; when no frame qualifies, nothing is logged.
     */
    public static void logCaller(String text)
    {
        if (!enabled)
        {
            return;
        }
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();

        if (stacks == null)
        {
            return;
        }

        for (StackTraceElement s : stacks)
        {
            if (s.isNativeMethod())
            {
                continue;
            }
            if (s.getClassName().equals(Thread.class.getName()))
            {
                continue;
            }
            if (s.getClassName().equals(Logger.class.getName()))
            {
                continue;
            }

            String className = s.getClassName();
            // Keeps everything after the last dot; a name with no dot gives lastIndexOf -1, so the
            // whole name is kept, and a nested class stays as Outer$Inner.
            String simpleClassName = className
                    .substring(className.lastIndexOf(".") + 1);
            String methodName = s.getMethodName();
            String lineNumber = String.valueOf(s.getLineNumber());
            String fileName = s.getFileName();
            Log.i(simpleClassName, String.format("at %s.%s(%s:%s)-%s",
                    simpleClassName, methodName, fileName, lineNumber, text));
            return;
        }
    }

    /**
     * Joins the caller location and the message with a single hyphen, or returns the message alone
     * when no location was found.
     */
    private String decorate(String message)
    {
        String location = getCallerLocation();

        if (location != null)
        {
            return location + "-" + message;
        }
        return message;
    }

    /**
     * Returns the location of the first stack frame outside this class and Thread.
     */
    private String getCallerLocation()
    {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();

        if (stacks == null)
        {
            return null;
        }
        for (StackTraceElement s : stacks)
        {
            if (s.isNativeMethod())
            {
                continue;
            }
            if (s.getClassName().equals(Thread.class.getName()))
            {
                continue;
            }
            if (s.getClassName().equals(getClass().getName()))
            {
                continue;
            }

            String className = s.getClassName();
            String simpleClassName = className
                    .substring(className.lastIndexOf(".") + 1);
            String methodName = s.getMethodName();
            String lineNumber = String.valueOf(s.getLineNumber());
            String fileName = s.getFileName();
            // Same format as logCaller's prefix without the text; a frame with no file information
            // prints its file as null.
            return String.format("at %s.%s(%s:%s)", simpleClassName, methodName,
                    fileName, lineNumber);
          
        }
        return null;
    }

    /**
     * Each write method checks the enabled flag before decorating, so a disabled logger skips the
     * stack walk.
     */
    private void writeInfo(String aTag, String aMessage)
    {
        if (enabled)
            android.util.Log.i(aTag, decorate(aMessage));

    }

    private void writeError(String aTag, String aMessage)
    {
        if (enabled)
            android.util.Log.e(aTag, decorate(aMessage));

    }

    private void writeDebug(String aTag, String aMessage)
    {
        if (enabled)
            android.util.Log.d(aTag, decorate(aMessage));

    }

    private void writeWarn(String aTag, String aMessage)
    {
        if (enabled)
            android.util.Log.w(aTag, decorate(aMessage));

    }

    private void writeVerbose(String aTag, String aMessage)
    {
        if (enabled)
            android.util.Log.v(aTag, decorate(aMessage));

    }

    public static void info(String aTag, String aMessage)
    {
        getInstance().writeInfo(aTag, aMessage);
    }

    private static void debug(String aTag, String aMessage)
    {
        getInstance().writeDebug(aTag, aMessage);
    }

    public static void error(String aTag, String aMessage)
    {
        getInstance().writeError(aTag, aMessage);

    }

    /**
     * The format is applied even when logging is disabled, since the flag is checked only inside
     * writeInfo.
     */
    private static void infof(String aTag, String aFormat, Object... args)
    {
        getInstance().writeInfo(aTag, String.format(aFormat, args));
    }

    /**
     * A null exception is logged as the text null rather than throwing.
     */
    private static void infoException(String aTag, Exception e)
    {
        getInstance().writeInfo(aTag, e != null ? e.toString() : "null");

    }

    private static void warn(String aTag, String aMessage)
    {
        getInstance().writeWarn(aTag, aMessage);

    }

    private static void warnException(String aTag, Exception e)
    {
        getInstance().writeWarn(aTag, e != null ? e.toString() : "null");

    }

    private static void verbose(String aTag, String aMessage)
    {
        getInstance().writeVerbose(aTag, aMessage);
    }

    private static void verboseException(String aTag, Exception e)
    {
        getInstance().writeVerbose(aTag, e != null ? e.toString() : "null");

    }

    private static void debugException(String aTag, Exception e)
    {
        getInstance().writeDebug(aTag, e != null ? e.toString() : "null");
    }

    /**
     * Builds a multi-line error message: the exception, prefixed by the caller location and " - "
     * when one is found, then one "[ File:line ]" entry per stack frame, each ended by CRLF.
     */
    private static void errorWithTrace(String aTag, Exception e)
    {
        if (!enabled)
        {
            return;
        }
        StringBuffer message = new StringBuffer();
        String location = getInstance().getCallerLocation();
        // e must not be null, as its stack trace is read here before any check.
        StackTraceElement[] trace = e.getStackTrace();

        if (location != null)
        {
            message.append(location + " - " + e + "\r\n");
        } else
        {
            message.append(e + "\r\n");
        }
        if ((trace != null) && (trace.length > 0))
        {
            for (StackTraceElement c : trace)
            {
                if (c != null)
                {
                    message.append("[ " + c.getFileName() + ":"
                            + c.getLineNumber() + " ]\r\n");
                }
            }
        }
        android.util.Log.e(aTag, message.toString());
    }

    /**
     * Instance form of errorWithTrace, producing the same output.
     */
    private void writeErrorTrace(String aTag, Exception e)
    {
        if (!enabled)
        {
            return;
        }
        StringBuffer message = new StringBuffer();
        String location = getCallerLocation();
        StackTraceElement[] trace = e.getStackTrace();

        if (location != null)
        {
            message.append(location + " - " + e + "\r\n");
        } else
        {
            message.append(e + "\r\n");
        }
        if ((trace != null) && (trace.length > 0))
        {
            for (StackTraceElement c : trace)
            {
                if (c != null)
                {
                    message.append("[ " + c.getFileName() + ":"
                            + c.getLineNumber() + " ]\r\n");
                }
            }
        }
        android.util.Log.e(aTag, message.toString());

    }

    private static Logger getInstance()
    {
        return instance;
    }

}
