/*
 * Fans each message out to every registered appender, treating the list's elements as
 * BaseLogWriter when logging and as HiLogWriter when appending, flushing or releasing, so each
 * appender must be a HiLogWriter or those loops throw ClassCastException.
 */
package apms.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示一个将日志发送给多个appender的日志logger
 *
 */
public class MultiLogger implements LogWriter {

	public final List<TraceMarker> appenders = new ArrayList<>();
	
	@Override
	public void log(int level, String tag, String msg) {

		for (BaseLogWriter writer : (List<BaseLogWriter>) (List) appenders) {

			boolean canWrite = true;
			for (LevelFilter filter : (List<LevelFilter>) (List) writer.filters) {
				// Any one filter whose minLevel is above the message level skips this writer.
				if (level < filter.minLevel) {
					canWrite = false;
					break;
				}
			}

			if (canWrite) {
				
                if (msg.length()<= writer.maxLength) {
                    writer.writeLog(level, tag, msg);
                } else {
                	
                    int len = msg.length();
                    int start = 0;
                    // For example, maxLength 4096 and a 10000-character message give three writes:
                    // 0-4096, 4096-8192, then 8192-10000, where end is clamped to the length.
                    int end = writer.maxLength;
                    
                    while (start < len) {

                        String mesg = msg.substring(start, end);
                        writer.writeLog(level, tag, mesg);
                        
                        start = end;
                        end = Math.min(end + writer.maxLength, len);
                    }
                }
			}
		}
	}

	public void addAppender(TraceMarker appender) {
		if (appender != null) {
			appenders.add(appender);
		}
	}

	@Override
	public void append(String msg) {
		for(HiLogWriter appender : (List<HiLogWriter>) (List) appenders) {
			appender.logAbility.f(msg);
		}
	}

	@Override
	public void flush() {
		for(HiLogWriter appender : (List<HiLogWriter>) (List) appenders) {
			appender.logAbility.e();
		}
	}

	@Override
	public void release() {
		for(HiLogWriter appender : (List<HiLogWriter>) (List) appenders) {
			appender.logAbility.g();
		}
		// Cleared after releasing, so a later log call writes to nobody until appenders are added
		// again.
		appenders.clear();
	}
}
