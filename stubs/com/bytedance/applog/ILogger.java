// Stand-in for ByteDance's AppLog attribution SDK (com.bytedance.applog): the log sink AppLog hands each event to.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
