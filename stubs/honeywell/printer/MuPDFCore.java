// Stands for the printer maker's bundled MuPDF wrapper (a native PDF renderer) that its documents
// use to turn PDF pages into bitmaps; this replacement renders with Android's PdfRenderer.
package honeywell.printer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class MuPDFCore {
    private final PdfRenderer renderer;

    public MuPDFCore(String path) throws IOException {
        renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
    }

    public int countPages() {
        return renderer.getPageCount();
    }

    public PointF getPageSize(int page) {
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            return new PointF(p.getWidth(), p.getHeight());
        } finally {
            p.close();
        }
    }

    /** Draws the page scaled to pageWidth x pageHeight into the patch at the top left of bitmap. */
    public void drawPage(Bitmap bitmap, int page, int pageWidth, int pageHeight, int patchWidth, int patchHeight,
                         Cookie cookie) {
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            Matrix matrix = new Matrix();
            matrix.setScale((float) pageWidth / p.getWidth(), (float) pageHeight / p.getHeight());
            p.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        } finally {
            p.close();
        }
    }

    /** Lets a caller abort a drawing in progress; PdfRenderer draws a page at once, so it is only carried. */
    public class Cookie {
    }
}
