/*
 * Runs handwriting recognition off the main thread. It passes the stroke string and the expected
 * character text to the OCR singleton and stores the result on the view. It then posts what 1 to
 * view.handler when the result equals "0", otherwise what 3.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

class RecognitionThread extends Thread {

	final SignInputHandler handler;
	final StringBuilder strings;
	final String text;

	public RecognitionThread(SignInputHandler handler, StringBuilder strings,
			String text) {
		this.handler = handler;
		this.strings = strings;
		this.text = text;
	}

	@Override
    public void run() {
        HandwritingView.setResultText(handler.view, BJCAAnySignOCRObj.getSingleton().recognition(strings, text));
        // Only the exact string "0" leads to what 1. Every other result, including "-1", leads to
        // what 3.
        if (HandwritingView.getResultText(handler.view).equals("0"))
            handler.view.handler
                    .sendEmptyMessage(1);
        else
            handler.view.handler
                    .sendEmptyMessage(3);

    }

}
