/*
 * Bundles a PdfRenderer and a ParcelFileDescriptor into one holder whose public fields callers
 * read and may reassign directly.
 */
package app.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

public class PdfRendererHandle {
    public PdfRenderer renderer;
    public ParcelFileDescriptor fileDescriptor;

    public PdfRendererHandle(ParcelFileDescriptor fileDescriptor, PdfRenderer renderer) {
        this.renderer = renderer;
        this.fileDescriptor = fileDescriptor;
    }
}
