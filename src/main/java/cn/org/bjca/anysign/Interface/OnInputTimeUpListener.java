/*
 * A single callback with no arguments, so the listener gets no stroke data with it.
 */
package cn.org.bjca.anysign.Interface;

/** 落笔后停笔超过设定时间 */
public interface OnInputTimeUpListener {
	void onInputTimeUp();
}
