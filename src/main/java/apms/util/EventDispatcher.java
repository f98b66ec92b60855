/*
 * Queues performance events from any thread and drains them on a worker, routing each by its
 * runtime type to the matching EventCollector.collect overload together with that type's settings
 * from EventCollector.instance.settings. enqueue adds to a lock-free queue shared by all callers
 * and then calls the inherited start(). The queue, executor and task are static, so every instance
 * shares one queue and one single-thread executor whose thread is named CollectQueue.
 */
package apms.util;

import app.perf.ActivityLoadEvent;
import app.perf.ActivityRenderEvent;
import app.perf.AppStateEvent;
import app.perf.AppStartEvent;
import app.perf.TimedTaskEvent;
import concurrent.NamedThreadFactory;
import http.report.HttpRequestLog;
import logging.Logger;
import logging.LoggerFactory;
import metric.MetricEvent;
import trace.TraceEvent;
import trace.TraceRecord;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 事件上报队列
 */
public class EventDispatcher extends AbstractCollector {
	
	public static final Logger logger = LoggerFactory.getLogger();

	public static final ScheduledExecutorService
			executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("CollectQueue"));
	
	public static final ConcurrentLinkedQueue<Object> eventQueue = new ConcurrentLinkedQueue<>();
	
	public static Future flushTask;
	
	/**
	 * Drains until the queue reads empty, so events added during a run are handled in the same
	 * run; an object of none of the listed types is removed and dropped without logging.
	 */
	public static final Runnable dispatchTask = new Runnable() {
		
		@Override
		public void run() {

			if (eventQueue.size() == 0) {
				return;
			}
			
			while (true) {

				if (eventQueue.isEmpty()) {
					break;
				}
				
				Object event = null;

				// Each event is handled inside its own try, so a failing collect call is logged
				// and the loop moves on to the next event rather than ending the drain.
				try {
					
					event = eventQueue.remove();
					
					if (event instanceof AppStartEvent) {

						EventCollector.collect((AppStartEvent) event, EventCollector.instance.settings.getPerfSettings());
						
					} else if (event instanceof ActivityLoadEvent) {

						EventCollector.collect((ActivityLoadEvent) event, EventCollector.instance.settings.getActivityLoadSettings());
						
					} else if (event instanceof ActivityRenderEvent) {

						EventCollector.collect((ActivityRenderEvent) event, EventCollector.instance.settings.getActivityRenderSettings());
						
					} else if (event instanceof TraceEvent) {

						EventCollector.collect((TraceEvent) event, EventCollector.instance.settings.getTraceEventSettings());
						
					} else if (event instanceof HttpRequestLog) {
						
						EventCollector.collect((HttpRequestLog) event, EventCollector.instance.settings.getHttpRequestSettings());
						
					} else if (event instanceof AppStateEvent) {
						
						EventCollector.collect((AppStateEvent) event, EventCollector.instance.settings.getAppStateSettings());

					} else if (event instanceof TraceRecord) {
						
						EventCollector.collect((TraceRecord) event, EventCollector.instance.settings.getTraceRecordSettings());

					} else if (event instanceof MetricEvent) {
						
						EventCollector.collect((MetricEvent) event, EventCollector.instance.settings.getMetricEventSettings());

					} else if (event instanceof TimedTaskEvent) {
						
						EventCollector.collect((TimedTaskEvent) event, EventCollector.instance.settings.getTimedTaskSettings());
					}
					
				} catch (Throwable t) {
					logger.error(JsonUtils.newBuilder("exception occurred when dequeue events: ").append(t.toString()).toString());
				}				
			}
		}
	};
	
	
	/**
	 * Accepts any object, because its type is only checked when it is dispatched; a null is
	 * rejected by the queue with a NullPointerException.
	 */
	public static void enqueue(Object event) {
		eventQueue.add(event);
		start();
	}
	
}
