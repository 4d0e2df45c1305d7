/*
 * Builds printer command bytes in the inherited output stream: text lines, bitmaps turned into
 * one-bit rows, and PDF files rendered page by page into bitmaps sized to the print head. printPdf
 * renders each page and passes it to printBitmap, which thresholds pixels and packs eight dots per
 * byte. printBitmap also run-length encodes printed rows and collapses runs of blank rows.
 * encodeHeader reads output when it is called and wraps those bytes with a leading command string
 * and a trailing escape, so it returns only what was written before the call.
 */
package honeywell.printer;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import barcode.label.BasePrinter;
import app.listeners.UtilHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class EscPosPrinter extends BasePrinter {
	/**
	 * Any value other than 1 makes encodeHeader add an extra escape with a character derived from
	 * it.
	 */
	public int codePage = 1;

	public EscPosPrinter() {
		this.printMode = 1;
		super.setModel("!");
	}

	public final byte[] encodeHeader() {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// The bytes already in output are copied between this prefix and the closing escape.
		writeString(result, "\u001bEZ{}{LP}" + (this.codePage != 1 ? "\u001bR" + (char) (UtilHelper.toOctalDigit(this.codePage) - 48) : ""));
		byte[] header = this.output.toByteArray();
		try {
			result.write(header);
		} catch (IOException e) {
		}
		writeString(result, "\u001b@");
		header = result.toByteArray();
		return header;
	}

	public final void printBitmap(Bitmap imageObject, int printHeadWidth) {
		if (imageObject == null) {
			throw new IllegalArgumentException("Parameter 'imageObject' was null.");
		}
		if (printHeadWidth < 1) {
			throw new IllegalArgumentException("Parameter 'printHeadWidth' must be greater than 0.");
		}
		int height = imageObject.getHeight();
		int width = imageObject.getWidth();
		// Gives the bytes per printed row, rounded up: a 384-dot head gives 48, and a 380-dot head
		// also gives 48.
		int linePixelCount = ((printHeadWidth + 7) >> 3);
		int blankLineCount = 0;

		// Reused for every row, and indices past the image width are never written, so they stay
		// zero and the right side prints blank on a narrow image.
		byte[] dots = new byte[linePixelCount];
		int[] imageArgb = new int[height * width];
		imageObject.getPixels(imageArgb, 0, width, 0, 0, width, height);
		writeString(this.output, "\u001bB");

		for (int row = 0; row < height; ++row) {
			int isAllBlank = 1;
			// Columns stop at the image width or the head width, whichever comes first, so a wider
			// image is cropped on the right.
			for (int widthPosition = 0; widthPosition < width; widthPosition += 8) {
				if (widthPosition >= printHeadWidth) {
					break;
				}
				// A dot is printed for opaque pixels that are darker than mid-gray
				byte pixel1 = 0;
				int argb0 = (widthPosition < width) ? imageArgb[(row * width + widthPosition)] : 16777215;
				int alpha0 = (argb0 >> 24 & 0xFF);
				if (alpha0 > 128) {
					int blue = argb0 & 0xFF;
					int green = argb0 >> 8 & 0xFF;
					int red = argb0 >> 16 & 0xFF;
					// The channel sum must be below 384: pure black (0) prints, while a gray of
					// 130 per channel (390) does not.
					if ((blue + green + red) < 384) {
						pixel1 = (byte) (pixel1 | 0x80);
					}
				}

				// Pixels past the image edge take a value whose alpha byte is 0, so they fail the
				// alpha test and stay blank.
				int argb1 = ((widthPosition + 1) < width) ? imageArgb[(row * width + widthPosition + 1)] : 16777215;
				int alpha1 = (argb1 >> 24 & 0xFF);
				if (alpha1 > 128) {
					int blue = argb1 & 0xFF;
					int green = argb1 >> 8 & 0xFF;
					int red = argb1 >> 16 & 0xFF;
					if ((blue + green + red) < 384) {
						pixel1 = (byte) (pixel1 | 0x40);
					}
				}

				int argb2 = ((widthPosition + 2) < width) ? imageArgb[(row * width + widthPosition + 2)] : 16777215;
				int alpha2 = (argb2 >> 24 & 0xFF);
				if (alpha2 > 128) {
					int blue = argb2 & 0xFF;
					int green = argb2 >> 8 & 0xFF;
					int red = argb2 >> 16 & 0xFF;
					if ((blue + green + red) < 384) {
						pixel1 = (byte) (pixel1 | 0x20);
					}
				}

				int argb3 = ((widthPosition + 3) < width) ? imageArgb[(row * width + widthPosition + 3)] : 16777215;
				int alpha3 = (argb3 >> 24 & 0xFF);
				if (alpha3 > 128) {
					int blue = argb3 & 0xFF;
					int green = argb3 >> 8 & 0xFF;
					int red = argb3 >> 16 & 0xFF;
					if ((blue + green + red) < 384) {
						pixel1 = (byte) (pixel1 | 0x10);
					}
				}

				int argb4 = ((widthPosition + 4) < width) ? imageArgb[(row * width + widthPosition + 4)] : 16777215;
				int alpha4 = (argb4 >> 24 & 0xFF);
				if (alpha4 > 128) {
					int blue = argb4 & 0xFF;
					int green = argb4 >> 8 & 0xFF;
					int red = argb4 >> 16 & 0xFF;
					if ((blue + green + red) < 384) {
						pixel1 = (byte) (pixel1 | 0x8);
					}
				}

				int argb5 = ((widthPosition + 5) < width) ? imageArgb[(row * width + widthPosition + 5)] : 16777215;
				int alpha5 = (argb5 >> 24 & 0xFF);
				if (alpha5 > 128) {
					int blue = argb5 & 0xFF;
					int green = argb5 >> 8 & 0xFF;
					int red = argb5 >> 16 & 0xFF;
					if ((blue + green + red) < 384) {
						pixel1 = (byte) (pixel1 | 0x4);
					}
				}

				int argb6 = ((widthPosition + 6) < width) ? imageArgb[(row * width + widthPosition + 6)] : 16777215;
				int alpha6 = (argb6 >> 24 & 0xFF);
				if (alpha6 > 128) {
					int blue = argb6 & 0xFF;
					int green = argb6 >> 8 & 0xFF;
					int red = argb6 >> 16 & 0xFF;
					if ((blue + green + red) < 384) {
						pixel1 = (byte) (pixel1 | 0x2);
					}
				}

				int argb7 = ((widthPosition + 7) < width) ? imageArgb[(row * width + widthPosition + 7)] : 16777215;
				int alpha7 = (argb7 >> 24 & 0xFF);
				if (alpha7 > 128) {
					int blue = argb7 & 0xFF;
					int green = argb7 >> 8 & 0xFF;
					int red = argb7 >> 16 & 0xFF;
					if ((blue + green + red) < 384) {
						pixel1 = (byte) (pixel1 | 0x1);
					}
				}

				// The leftmost of the eight pixels goes to the high bit, so a byte where only the
				// first pixel is dark is 0x80.
				dots[(widthPosition >> 3)] = pixel1;

				if (pixel1 != 0) {
					isAllBlank = (isAllBlank & 0x0);
				} else {
					isAllBlank = (isAllBlank & 0x1);
				}
			}
			// isAllBlank drops to 0 as soon as any byte in the row has a dot.
			if (isAllBlank == 0) {
				// Flush pending blank lines before a printed row
				if (blankLineCount > 0) {
					writeString(this.output, "A");
					// The count is sent as a single byte, which is why blank runs are capped at
					// 255 below.
					this.output.write((byte) blankLineCount);
					blankLineCount = 0;
				}
				OutputStream rowOutput = this.output;
				// Run-length encoded row: each byte value followed by its repeat count
				ByteArrayOutputStream rowData = new ByteArrayOutputStream(128);
				writeString(rowData, "G");
				int repeatedCharLength = 0;
				byte rowChar = 0;

				for (int rowCharPos = 0; rowCharPos < linePixelCount; ++rowCharPos) {
					if (repeatedCharLength == 0) {
						++repeatedCharLength;
						rowChar = dots[rowCharPos];
						rowData.write(rowChar);
					} else if ((repeatedCharLength >= 255) || (rowChar != dots[rowCharPos])) {
						rowData.write((byte) repeatedCharLength);
						repeatedCharLength = 1;
						rowChar = dots[rowCharPos];
						rowData.write(rowChar);
					} else {
						++repeatedCharLength;
					}
				}

				if (repeatedCharLength > 0) {
					rowData.write((byte) repeatedCharLength);
				}

				// Fall back to the uncompressed row when encoding does not save space
				if (rowData.size() > linePixelCount + 1) {
					rowData.reset();
					writeString(rowData, "U");
					for (int dotIndex = 0; dotIndex < linePixelCount; ++dotIndex) {
						rowData.write(dots[dotIndex]);
					}
				}
				byte[] rowBytes = rowData.toByteArray();
				try {
					rowOutput.write(rowBytes);
				} catch (IOException e) {}

			} else {
				++blankLineCount;
				if (blankLineCount == 255) {
					writeString(this.output, "A");
					this.output.write((byte) blankLineCount);
					blankLineCount = 0;
				}
			}
		}

		// Blank rows at the bottom are still sent before the closing escape.
		if (blankLineCount > 0) {
			writeString(this.output, "A");
			this.output.write((byte) blankLineCount);
		}

		writeString(this.output, "\u001bE");
	}

	public final void printPdf(String path, int printHeadWidth) throws Exception
	{
		// API 21 and later use the platform PdfRenderer; older devices go through MuPDFCore.
		if (Build.VERSION.SDK_INT >= 21) {
			ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(path), 268435456);
			PdfRenderer renderer = null;
			try {
				renderer = new PdfRenderer(fileDescriptor);
				int pagesCount = renderer.getPageCount();

				for (int i = 0; i < pagesCount; ++i) {
					PdfRenderer.Page page = renderer.openPage(i);
					try {
						int pageWidth = page.getWidth();
						int pageHeight = page.getHeight();
						// Each page is scaled so its width matches the head width while keeping
						// its aspect ratio: a 600x800 page on a 300-dot head gives a rate of 0.5
						// and a 300x400 bitmap.
						float rate = ((float) printHeadWidth / pageWidth);
						Bitmap bitmap = Bitmap.createBitmap((int) (pageWidth * rate), (int) (pageHeight * rate),
								Bitmap.Config.ARGB_8888);
						page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
						printBitmap(bitmap, printHeadWidth);
					} finally {
						// Each page is closed before the next one opens, even if rendering or
						// printing throws.
						page.close();
					}
				}
			} finally {
				if (renderer != null) {
					renderer.close();
				}
				// The descriptor is closed after the renderer, also when an error occurs.
				fileDescriptor.close();
			}
		} else {
			MuPDFCore muPDFCore = new MuPDFCore(path);
			int pagesCount = muPDFCore.countPages();
			for (int i = 0; i < pagesCount; ++i) {
				float pageWidth = muPDFCore.getPageSize(i).x;
				float pageHeight = muPDFCore.getPageSize(i).y;
				float rate = printHeadWidth / pageWidth;
				int bitmapWidth = (int) (pageWidth * rate);
				int bitmapHeight = (int) (pageHeight * rate);
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				muPDFCore.drawPage(bitmap, i, bitmapWidth, bitmapHeight, bitmapWidth, bitmapHeight,
						muPDFCore.new Cookie());
				printBitmap(bitmap, printHeadWidth);
			}
		}
	}

	public final void printText(String textData) {
		ByteArrayOutputStream startStream = new ByteArrayOutputStream(128);
		// The default font is appended as text after ESC w.
		writeString(startStream, "\u001bw" + this.defaultText);
		byte[] startData = startStream.toByteArray();
		ByteArrayOutputStream endStream = new ByteArrayOutputStream(128);
		// Nothing is written to endStream, so this adds no bytes, and output only gets the font
		// prefix, the encoded text and lineEnd.
		byte[] endData = endStream.toByteArray();
		byte[] data = encode(textData);
		// Write failures are ignored at each step, so part of the line can be lost without notice.
		OutputStream out = this.output;
		try {
			out.write(startData);
		} catch (IOException e) {
		}
		out = this.output;
		try {
			out.write(data);
		} catch (IOException e) {
		}
		out = this.output;
		try {
			out.write(endData);
		} catch (IOException e) {
		}
		out = this.output;
		try {
			out.write(lineEnd);
		} catch (IOException e) {
		}
	}
}
