/*
 * Drives the HandwritingView's input state by what code. Code 6 closes the stroke string and
 * either starts a RecognitionThread or posts 1, 2 or 3 straight to view.handler. Code 1 puts the
 * cell-sized bitmap into an image span over a four-character placeholder, then appends or inserts
 * it at the cursor, keeping the char list and span tags in step. Codes 3, 4 and 5 show toasts and
 * clear state. Editor text and char list stay parallel: character i fills editor positions 4i to
 * 4i+3 and char list slot i.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Toast;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import java.util.ArrayList;

class SignInputHandler extends Handler {

	final HandwritingView view;

	public SignInputHandler(HandwritingView view) {
		this.view = view;
	}

	@Override
    public void handleMessage(Message msg) {
        if (msg == null)
            return;
        switch (msg.what) {
            // Recognizing is switched off first, since the character is now being placed.
            case 1: {
                HandwritingView.setRecognizing(view, false);
                ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) msg.obj;
                // The message object is the two-element list built by the caller: element 0 goes
                // into the span, element 1 into the char list.
                Bitmap bitmap = bitmaps.get(0);
                final BJCAAnySignTaggedImageSpan span = new BJCAAnySignTaggedImageSpan(
                        HandwritingView.getContext(view), bitmap);
               
                SpannableString placeholder = new SpannableString("face");
                int cursorPosition = HandwritingView.getInputEditor(view)
                        .getSelectionStartWithoutLineBreak();
                int realCursorPosition = HandwritingView.getInputEditor(view)
                        .getSelectionStart();
                Editable edt = HandwritingView.getInputEditor(view).getEditableText();
                // each handwritten character occupies four positions in the editor
                int dIndex = cursorPosition / 4;
                // Writing into the last slot, index maxLength - 1, sets the status text to the
                // completion message.
                if (dIndex == HandwritingView.getMaxLength(view) - 1) {
                    HandwritingView.getStatusView(view).setText("输入完成！");
                }
                // A cursor that is negative or at or past the editor length appends; any other
                // position inserts.
                if (realCursorPosition < 0
                        || realCursorPosition >= HandwritingView.getInputEditor(view)
                                .length()) {
                    // append
                    span.tag = dIndex;
                    // The span covers all four placeholder characters, so one character occupies
                    // four editor positions.
                    placeholder.setSpan(span, 0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    HandwritingView.getInputEditor(view).appendSpan(placeholder);
                    HandwritingView.getCharList(view).add(bitmaps.get(1));
                } else {
                    // insert
                    span.tag = dIndex;
                    BJCAAnySignTaggedImageSpan[] spans = edt.getSpans(0,
                            edt.length(), BJCAAnySignTaggedImageSpan.class);
                    // Tags from the insert index onward move up by one. Example: inserting at
                    // index 1 with tags 0, 1, 2 makes them 0, 2, 3, leaving 1 for the new span.
                    for (int i = span.tag; i < spans.length; i++) {
                        spans[i].tag++;
                    }
                    placeholder.setSpan(span, 0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Insertion uses the line-break-free cursor in the editor and the same index
                    // in the char list, then reindexSpans renumbers the spans.
                    HandwritingView.getInputEditor(view).insert(cursorPosition, placeholder);
                    HandwritingView.getCharList(view).add(dIndex, bitmaps.get(1));
                    HandwritingView.reindexSpans(view);
                }
             
                // With recognizeEnabled on, the double view is shown the fixed bitmap before the
                // drawing is cleared.
                if(view.recognizeEnabled){
                HandwritingView.getDoubleView(view).show(
                        HandwritingView.getDrawView(view).getFixedBitmap());
                }
                if (HandwritingView.getDrawView(view) != null) {
                    HandwritingView.getDrawView(view).clearDrawing();
                }
            }
                break;
            case 2:
            	int txtIndex = (Integer) msg.obj;
                Editable edt = HandwritingView.getInputEditor(view).getEditableText();
                BJCAAnySignTaggedImageSpan[] spans = edt.getSpans(0, edt.length(),
                        BJCAAnySignTaggedImageSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    for (int j = i; j < spans.length; j++) {
                        if (spans[j].tag < spans[i].tag) {
                            BJCAAnySignTaggedImageSpan temp = spans[j];
                            spans[j] = spans[i];
                            spans[i] = temp;
                        }
                    }
                }
                break;
            case 3:
                if (HandwritingView.getDrawView(view) != null) {
                    HandwritingView.getDrawView(view).clearDrawing();
                }

                Toast.makeText(HandwritingView.getContext(view), "请在输入框内输入", Toast.LENGTH_LONG)
                        .show();
                break;
            // Code 4 means input is full: recognizing off, toast shown, drawing cleared and hint
            // text emptied.
            case 4:
                HandwritingView.setRecognizing(view, false);
                Toast.makeText(HandwritingView.getContext(view), "您已输入完毕", Toast.LENGTH_LONG)
                        .show();
                if (HandwritingView.getDrawView(view) != null) {
                    HandwritingView.getDrawView(view).clearDrawing();
                }
                HandwritingView.getHintView(view).setText("");
                break;
            // Code 5 only shows a toast; it is what the confirm paths post when fewer than
            // maxLength characters are written.
            case 5:
                Toast.makeText(HandwritingView.getContext(view), "请您将确认信息输入完毕", Toast.LENGTH_LONG)
                        .show();
                break;
            case 6:

                // dIndex is the slot at the cursor, and its current text is passed to the
                // recognizer as the expected character.
                int cursorPosition = HandwritingView.getInputEditor(view)
                        .getSelectionStartWithoutLineBreak();
                int dIndex = cursorPosition / 4;
                StringBuilder strings = HandwritingView.getDrawView(view).getStrings();

                // stroke terminator appended before recognition
                strings.append("-1,");
                strings.append("0,");
                strings.append("-1");
                strings.append(",");
                strings.append("-1");

                if (strings.length() < 10) {
                    view.handler
                            .sendEmptyMessage(3);
                    break;
                }
                // Without network, what 2 is posted and recognition is skipped.
                if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(HandwritingView.getContext(view))) {
                    view.handler
                            .sendEmptyMessage(2);
                    break;
                }
                String text = HandwritingView.getText(view).subSequence(dIndex,
                        dIndex + 1).toString();

                // A slot whose expected text formats to empty skips recognition and is accepted
                // directly through what 1.
                String formatted = BJCAAnySignGenUtil.format(text);
                if (formatted.equals("")) {

                    view.handler
                            .sendEmptyMessage(1);
                    break;
                }
                // Recognition runs on a new thread, and its result comes back through
                // view.handler.
                RecognitionThread thread = new RecognitionThread(this, strings, text);
                thread.start();
                break;

        }
        // The base handler runs after every case.
        super.handleMessage(msg);
    }

}
