/*
 * Log writer that formats each line and hands it to a log ability built from the Builder's tag,
 * length limit, domain and debuggable flag; the constructor also copies the level into the
 * inherited config, non-null filters into the inherited filter list, and a formatter if one was
 * given, else DEFAULT stays.
 */
package apms.util;

import android.util.Log;

import com.huawei.agconnect.apms.hilog.HiLogAbility;

import java.util.ArrayList;
import java.util.List;

public class HiLogWriter extends BaseLogWriter {

	public final HiLogAbility logAbility;
	
	public LogFormatter formatter = LogFormatter.DEFAULT;
	
	public HiLogWriter(Builder builder) {
		
		logAbility = new HiLogAbility(builder.tag, builder.maxLength, builder.domain, builder.debuggable);
		// Kept on the writer as well, since MultiLogger splits longer messages into chunks of this
		// size.
		maxLength = builder.maxLength;
		
		// 初始日志等级
		config.level = builder.level;

		// 加入自定义日志过滤条件(如果存在)
		if (builder.interceptors != null) {
			for(LevelFilter filter : builder.interceptors) {
				if (filter != null) {
					filters.add(filter);
				}
			}
		}

		if (builder.formatter != null) {
			formatter = builder.formatter;
		}
	}
	
	@Override
	public void writeLog(int level, String tag, String msg) {
		logAbility.h(formatter.format(level, tag, msg));
	}
	
	/**
	 * Builder that can be used to construct {@link HiLogWriter}.
	 */
	public static class Builder {

		public int level = Log.VERBOSE;
		public int maxLength = 0x1000;
		public String tag;
		public String domain;
		public boolean debuggable;
		public LogFormatter formatter;

		public final List<LevelFilter> interceptors = new ArrayList<>();
	}
}
