/*
 * Decodes a whole GIF stream into a list of full-screen bitmaps, each paired with its delay in
 * milliseconds. decode() resets the frame list, then readHeader() reads the signature, the logical
 * screen and the global palette. readContents() then walks the blocks until the trailer byte, and
 * the byte readers record any failure in the shared status field that ends the loop. Graphic
 * control extensions set disposal, transparency and delay fields that the next readImage() uses
 * once and then clears. readImage() LZW-decodes the indices, builds each frame on top of the
 * previous one according to the last disposal method, and appends it to frames.
 */
package com.oblalor.android.gif;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * Decompression class for GIF animation file
 */
public final class GifDecoder {

	/**
	 * Values kept in status and returned by decode().
	 */
	private static final int STATUS_OK = 0;
	private static final int STATUS_FORMAT_ERROR = 1;
	private static final int STATUS_OPEN_ERROR = 2;
	/**
	 * Largest LZW table, 4096 entries, which is the 12-bit code limit; prefix and suffix are sized
	 * to it.
	 */
	private static final int MAX_STACK_SIZE = 4096;
	/**
	 * Marks that no previous code exists, as after a clear code; the next code is then emitted
	 * directly.
	 */
	private static final int NULL_CODE = -1;

	/** Status indicates the last decode */
	protected int status;
	
	/**
	 * Input stream being decoded
	 */
	protected InputStream inputStream;
	/**
	 * size of pic
	 */
	protected int width;
	/**
	 * Logical screen size; every stored frame bitmap is width by height, whatever the image
	 * block's own size.
	 */
	protected int height;
	/**
	 * Does pic have global color table
	 */
	protected boolean hasGlobalColorTable;
	/**
	 * Global color table size
	 */
	protected int globalColorTableSize;
	/**
	 * Global color table
	 */
	protected int[] globalColorTable;
	/**
	 * Local color table
	 */
	protected int[] localColorTable;
	/**
	 * Effective color table
	 */
	protected int[] activeColorTable;
	/**
	 * Background color index
	 */
	protected int bgColorIndex;
	/**
	 * Background color
	 */
	protected int bgColor;
	/**
	 * PreBackground color
	 */
	protected int previousBgColor;
	/**
	 * Pixel aspect ratio
	 */
	protected int pixelAspect;
	/**
	 * Whether frame has local color table
	 */
	protected boolean hasLocalColorTable;
	/**
	 * Whether data is staggered in form
	 */
	protected boolean interlaced;
	/**
	 * Local color table size
	 */
	protected int localColorTableSize;
	/**
	 * Start the X coordinate
	 */
	protected int frameX;
	/**
	 * Start the y coordinate
	 */
	protected int frameY;
	/**
	 * The image width
	 */
	protected int frameWidth;
	/**
	 * Image height
	 */
	protected int frameHeight;
	// LZW decompressed prefix, suffix, pixel
	/**
	 * LZW decompress prefix
	 */
	protected short[] prefix;
	/**
	 * LZW decompress suffix
	 */
	protected byte[] suffix;
	/**
	 * LZW decompress pixel
	 */
	protected byte[] pixelStack;
	/**
	 * LZW decompress image
	 */
	protected byte[] pixels;

	/**
	 * Filled in decode order; frameCount is kept equal to its size except during a failed
	 * readImage().
	 */
	protected Vector<GifFrame> frames; // images frames
	protected int frameCount; // frame count
	/**
	 * Set by readGraphicControlExt() for the next image and reset to 0 after it; getDelay() also
	 * overwrites it.
	 */
	protected int frameDelay; // The delay (in milliseconds)

	protected boolean transparency; // Whether the transparency is effective
	/**
	 * Palette index that readImage() blanks out when transparency is set, so those pixels keep the
	 * underlying colour.
	 */
	protected int transparentIndex; 

	/**
	 * Rectangle of the previous image, used to apply disposal method 2 when the next frame is
	 * built.
	 */
	protected int lastFrameX;
	protected int lastFrameY;
	protected int lastFrameWidth;
	protected int lastFrameHeight;

	// LZW decompression auxiliary buffers
	/**
	 * current data block
	 */
	protected byte[] block = new byte[256]; // current Data blocks
	/**
	 * size of block
	 */
	protected int blockSize = 0; // block size

	/**
	 * Current frame
	 */
	protected Bitmap currentFrame;
	
	/**
	 * Image Loop
	 */
	protected int loopCount = 1;
	/**
	 * Bitmap used as the starting picture for the next frame; after each frame it is that frame's
	 * bitmap.
	 */
	protected Bitmap prevFrame;
	
	// disposal hint:
	// 0 (no disposal specified), 1 (do not dispose, draw next figure on the
	// current screen), 2 (fill the frame area with background color),
	// 3 (restore to previous frame)
	protected int disposal = 0;
	/**
	 * Disposal of the previous image; it decides how the next frame's canvas is prepared.
	 */
	protected int lastDisposal = 0;

	public GifDecoder() {
		super();
	}
	
	/**
	 * <p>Gets the delay at the specified frame (milliseconds)</p>
	 * 
	 * @return   delay >=0；-1 means the corresponding frame does not exist
	 */
	public final int getDelay(int n) {
		// Out-of-range n, such as n equal to frameCount, returns -1; this also overwrites the
		// frameDelay field.
		frameDelay = -1;
		if ((n >= 0) && (n < frameCount)) {
			frameDelay = frames.elementAt(n).delay;
		}
		return frameDelay;
	}

	/**
	 * <p>Gets the frame count</p>
	 * 
	 * @return   GIF Frame count
	 */
	public final int getFrameCount() {
		return frameCount;
	}

	/**
	 * <p>
	 * Returns the bitmap of frame n, taken modulo the frame count
	 * </p>
	 * 
	 * @return Bitmap
	 */
	public final synchronized Bitmap getFrame(int n) {
		// No frames yet, or a failed decode, gives null; otherwise n wraps, so with 3 frames n = 4
		// returns frame 1.
		if (frameCount <= 0) {
			return null;
		}
		n = n % frameCount;
		return frames.elementAt(n).image;
	}

	/**
	 * <p>Decode a GIF image from the input stream</p>
	 *
	 * @return decode status
	 */
	public final int decode(InputStream inputStream) {
		try {
			// Every decode starts from an empty frame list and no palettes, so one decoder can be
			// reused for another stream.
			status = STATUS_OK;
			frameCount = 0;
			frames = new Vector<GifFrame>();
			globalColorTable = null;
			localColorTable = null;

			if (inputStream != null) {
				this.inputStream = inputStream;
				readHeader();
				if (!hasError()) {
					readContents();
					// Any Throwable thrown while decoding is swallowed, and the status set so far
					// is returned.
					if (frameCount < 0) {
						status = STATUS_FORMAT_ERROR;
					}
				}
			} else {
				status = STATUS_OPEN_ERROR;
			}
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		} catch (Throwable e) {
		}
		return status;
	}

	/**
	 * <p>Whether an error occurred</p>
	 */
	private boolean hasError() {
		return (status != STATUS_OK);
	}

	/**
	 * <p> Read a byte </p>
	 */
	private int readByte() {
		// Returns -1 at end of stream, as InputStream.read() does; callers rely on status, not on
		// this value, to detect a read exception.
		int curByte = 0;
		try {
			curByte = inputStream.read();
		} catch (Exception e) {
			status = STATUS_FORMAT_ERROR;
		}
		return curByte;
	}

	/**
	 * <p>Read data in blocks, each block is the first byte of the size,
	 * followed by the block data</p>
	 * 
	 * @return   Read the size of the data blocks
	 */
	private int readBlock() {
		// The size byte is 0 to 255, so block's 256 bytes always hold it; a size of 0 is the
		// terminator that ends a run of sub-blocks.
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				// read() may return fewer bytes than asked, so it loops until the block is full or
				// the stream ends.
				while (n < blockSize) {
					count = inputStream.read(block, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A short block sets a format error; the count actually read is still returned.
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	/**
	 * <p> Read the color table, the actual read three times the size, because
	 * the color table is each of the three color value </p>
	 * 
	 * @return int[]
	 */
	private int[] readColorTable(int ncolors) {
		// Each entry is three bytes, red, green and blue; for example 0x10 0x20 0x30 becomes the
		// opaque colour 0xFF102030.
		int nbytes = ncolors * 3;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			int count = 0;
			while (n < nbytes) {
				count = inputStream.read(c, n, nbytes - n);
				if (count == -1) {
					break;
				}
				n += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			status = STATUS_FORMAT_ERROR;
		} else {
			// Always allocated with 256 slots, so any 8-bit pixel index stays in bounds even when
			// the palette is smaller.
			tab = new int[256]; // max size to avoid bounds checks
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = c[j++] & 0xff;
				int g = c[j++] & 0xff;
				int b = c[j++] & 0xff;
				tab[i++] = 0xff000000 | ((r << 16) | (g << 8) | b);
			}
		}
		return tab;
	}

	/**
	 * <p>Read the picture content</p>
	 */
	private void readContents() {
		// Read GIF file content blocks
		boolean done = false;
		// The loop ends on the 0x3B trailer or on any error; end of stream gives -1, which lands
		// in default and sets a format error.
		while (!(done || hasError())) {
			int code = readByte();
			switch (code) {

			case 0x2C: // An image block
				readImage();
				break;

			case 0x21: // Extended label
				code = readByte();
				switch (code) {

				case 0xf9: // Graphic control extension block
					readGraphicControlExt();
					break;

				case 0xff: // The application extension block
					readBlock();
					// The first sub-block of an application extension holds the 11-byte
					// application identifier.
					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) block[i];
					}
					if (app.equals("NETSCAPE2.0")) {
						// readLoopCount() and skipBlock() both read on to the terminating empty
						// sub-block, so the next byte read is a block introducer.
						readLoopCount();
					} else {
						skipBlock(); //ignore
					}
					break;

				case 0xfe: // The comment extension block
					skipBlock();
					break;

				case 0x01: // plain text extension block
					skipBlock();
					break;

				default:
					skipBlock(); // Ignore appeared data
					break;
				}
				break;

			case 0x3b: // trailer, end of the image data
				done = true;
				break;

			default:
				status = STATUS_FORMAT_ERROR;
				break;
			}
		}
	}

	/**
	 * <p>Read the header file</p>
	 */
	private void readHeader() {
		// Reads the six-byte signature and version, but only the leading GIF is checked.
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		if (!id.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		readLSD();
		if (hasGlobalColorTable && !hasError()) {
			// Reads the global color table
			globalColorTable = readColorTable(globalColorTableSize);
			// A global palette read failure leaves globalColorTable null; the resulting exception
			// is swallowed by decode().
			bgColor = globalColorTable[bgColorIndex];
		}
	}

	/**
	 * <p>Read NETSCAPE loop count extension</p>
	 */
	private void readLoopCount() {
		// Sub-block 1 carries a 16-bit little-endian count; for example bytes 01 05 00 give
		// loopCount 5.
		do {
			readBlock();
			// 1byte:子块编号(0x01)
			// 2byte:循环数
			if (block[0] == 0x01) {
				loopCount = (block[1] & 0xFF) | ((block[2] & 0xFF) << 8);
			}
		} while (blockSize > 0 && !hasError());
	}
	
	/**
	 * <p>Logical screen desc</p>
	 */
	private void readLSD() {
		// Logical screen size
		width = readShort();
		height = readShort();
		// packed fields
		int packed = readByte();
		// 1   : global color table
		// 2-4 : color resolution
		// 5   : gct sort flag
		// 6-8 : gct size
		hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table
		// The low three bits N give 2 << N colours; for example N = 7 gives 256 and N = 0 gives 2.
		globalColorTableSize = 2 << (packed & 0x07);
		// background color index
		bgColorIndex = readByte();
		// pixel aspect ratio
		pixelAspect = readByte();

	}

	/**
	 * <p>Read the image data</p>
	 */
	private void readImage() {
		try {
			// Frame position
			frameX = readShort();
			frameY = readShort();

			frameWidth = readShort();
			frameHeight = readShort();

			// Packed field
			int packed = readByte();
			// The same layout as the screen descriptor: bit 7 is the local palette flag and the
			// low three bits give its size, for example 3 gives 2^4 = 16 colours.
			hasLocalColorTable = (packed & 0x80) != 0; // 1: Local color table
			interlaced = (packed & 0x40) != 0; // interlace flag
			
			localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
			if (hasLocalColorTable) {
				// Use local color table
				localColorTable = readColorTable(localColorTableSize);
				activeColorTable = localColorTable;
			} else {
				activeColorTable = globalColorTable;
				// With only the global palette, a background index equal to the transparent index
				// makes the background fully transparent.
				if (bgColorIndex == transparentIndex) {
					bgColor = 0;
				}
			}
			int save = 0;
			// The transparent entry is set to 0 so the copy loop below skips those pixels; it is
			// restored once the frame is stored.
			if (transparency) {
				save = activeColorTable[transparentIndex];
				activeColorTable[transparentIndex] = 0;
			}

			if (activeColorTable == null) {
				status = STATUS_FORMAT_ERROR;
			}
			if (hasError()) {
				return;
			}
			// Data parsing
			final int npix = frameWidth * frameHeight;
			
			//The size of decoding pixels
			if (pixels == null || pixels.length < npix) {
				// The pixel buffer only grows, so it is reused across frames of equal or smaller
				// size.
				pixels = new byte[npix];
			}

			if (prefix == null) {
				prefix = new short[MAX_STACK_SIZE];
			}
			if (suffix == null) {
				suffix = new byte[MAX_STACK_SIZE];
			}
			if (pixelStack == null) {
				pixelStack = new byte[MAX_STACK_SIZE + 1];
			}

			// The length of the initialization code
			int dataSize = readByte();
			// Clear code
			int clear = 1 << dataSize;
			// end of input
			int endOfInformation = clear + 1;
			// available
			int available = clear + 2;
			// previous code
			int oldCode = NULL_CODE;
			// output code size
			int codeSize = dataSize + 1;
			// code mask
			int codeMask = (1 << codeSize) - 1;
			// Codes below clear stand for themselves: with dataSize 8, codes 0 to 255 are single
			// bytes, 256 is clear, 257 is end of information, and new entries start at 258 with
			// 9-bit codes.
			for (int code = 0; code < clear; code++) {
				prefix[code] = 0;
				suffix[code] = (byte) code;
			}

			// Decoding loop variables
			int datum = 0;
			int bits = 0;
			int count = 0;
			int first = 0;
			int top = 0;
			int pi = 0;
			int binaryCode = 0;
			// Codes are packed LSB-first across sub-blocks: bytes are shifted into datum until it
			// holds codeSize bits, then the low bits are taken as one code.
			for (int i = 0; i < npix;) {
				//Take a value to the stack
				if (top == 0) {
					// Insufficient
					if (bits < codeSize) {
						if (count == 0) {
							// No cells are remaining, then read a new cell
							count = readBlock();
							// Running out of sub-blocks ends decoding early; the remaining pixels
							// are set to 0 below.
							if (count <= 0) {
								break;
							}
							binaryCode = 0;
						}
						// 2．一个从块到另一个串联字节
						datum += (((int) block[binaryCode]) & 0xff) << bits;
						bits += 8;
						binaryCode++;
						count--;
						continue;
					}
					// Get the value from the string
					// 3．如果bi<=bits，取一个值
					int code = datum & codeMask;
					// And the corresponding shift.
					datum >>= codeSize;
					bits -= codeSize;
					// Invalid code or end of information
					if (code > available || code == endOfInformation) {
						break;
					}
					// A clear code resets the code width and the table, so the next code is
					// emitted as a literal.
					if (code == clear) {
						codeSize = dataSize + 1;
						codeMask = (1 << codeSize) - 1;
						available = clear + 2;
						oldCode = NULL_CODE;
						continue;
					}
					if (oldCode == NULL_CODE) {
						pixelStack[top++] = suffix[code];
						oldCode = code;
						first = code;
						continue;
					}
					int inCode = code;
					// A code equal to the next free slot is not in the table yet; it decodes as
					// the old code's string plus that string's first byte.
					if (code == available) {
						pixelStack[top++] = (byte) first;
						code = oldCode;
					}
					// Follows the prefix chain back to a single-byte code, pushing suffixes so the
					// string comes out in reverse and pops in order.
					while (code > clear) {
						pixelStack[top++] = suffix[code];
						code = prefix[code];
					}
					first = ((int) suffix[code]) & 0xff;

					// A full table of 4096 entries stops decoding this frame instead of adding an
					// entry.
					if (available >= MAX_STACK_SIZE) {
						break;
					}
					pixelStack[top++] = (byte) first;
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// When the next free slot reaches a power of two the code grows one bit; for
					// example available 512 with mask 511 gives codeSize 10 and mask 1023.
					if (((available & codeMask) == 0)
							&& (available < MAX_STACK_SIZE)) {
						codeSize++;
						codeMask += available;
					}
					//4．下一代码
					oldCode = inCode;
				}
				// 5．下拉

				top--;
				pixels[pi++] = pixelStack[top];
				i++;
			}

			for (; pi < npix; pi++) {
				// Missing pixels take index 0, so a truncated frame is filled with palette colour
				// 0.
				pixels[pi] = 0; // clear missing pixels
			}
			// read unused data block
			skipBlock();
			if (hasError()) {
				return;
			}
			frameCount++;
			// create new image to receive frame data
			currentFrame = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			// The new frame covers the whole logical screen and starts from the previous frame's
			// pixels unless there was no disposal.
			int[] dest = new int[width * height];

			// fill in starting image contents based on last image's dispose
			// code
			if (lastDisposal > 0) {
				if (lastDisposal == 3) {
					// use image before last
					int n = frameCount - 2;
					if (n > 0) {
						n = n - 1;
						prevFrame = getFrame(n);
					} else {
						prevFrame = null;
					}
				}
				if (prevFrame != null) {
					prevFrame.getPixels(dest, 0, width, 0, 0, width, height);

					// copy pixels
					if (lastDisposal == 2) {
						// fill last image rect area with background color
						int c;
						// Disposal 2 clears the previous image rectangle to the stored background
						// colour, or to transparent when the current frame uses transparency.
						if (!transparency) {
							c = previousBgColor;
						} else {
							c = 0;
						}
						for (int j = 0; j < lastFrameHeight; j++) {
							int n1 = (lastFrameY + j) * width + lastFrameX;
							int n2 = n1 + lastFrameWidth;
							for (; n1 < n2; n1++) {
								dest[n1] = c;
							}
						}
					}
				}
			}

			// copy each source line to the appropriate place in the destination
			int pass = 1;
			int inc = 8;
			int iline = 0;
			for (int ii = 0; ii < frameHeight; ii++) {
				int l = ii;
				if (interlaced) {
					if (iline >= frameHeight) {
						pass++;
						switch (pass) {
						case 2:
							iline = 4;
							break;
						case 3:
							iline = 2;
							inc = 4;
							break;
						case 4:
							iline = 1;
							inc = 2;
							break;
						default:
							break;
						}
					}
					l = iline;
					iline = iline + inc;
				}
				l = l + frameY;
				if (l < height) {
					int k = l * width;
					int dx = k + frameX; // start of line in dest
					int dlim = dx + frameWidth; // end of dest line
					// The row is clipped at the right screen edge, and rows below the screen are
					// skipped.
					if (((k + width) < dlim)) {
						dlim = k + width; // past dest edge
					}
					int sx = frameWidth * ii; // start of line in source
					while (dx < dlim) {
						// map color and insert in destination
						int index = ((int) pixels[sx++]) & 0xff;
						int color = activeColorTable[index];
						// Colour 0 is the blanked transparent entry, so the pixel underneath stays
						// visible.
						if (color != 0) {
							dest[dx] = color;
						}
						dx++;
					}
				}
			}

			currentFrame = Bitmap.createBitmap(dest, width, height,
					Bitmap.Config.ARGB_4444);
			frames.addElement(new GifFrame(currentFrame, frameDelay));

			if (transparency) {
				activeColorTable[transparentIndex] = save;
			}

			// Remembers this image's disposal, rectangle, bitmap and background for preparing the
			// next frame.
			lastDisposal = disposal;
			lastFrameX = frameX;
			lastFrameY = frameY;
			lastFrameWidth = frameWidth;
			lastFrameHeight = frameHeight;
			prevFrame = currentFrame;
			previousBgColor = bgColor;

			// Graphic control values apply to one image only, so they are cleared before the next
			// block is read.
			disposal = 0;
			transparency = false;
			frameDelay = 0;
			localColorTable = null;
		} catch (Throwable e) {
			// After any failure frameCount is resynced to the frames actually stored, so
			// getFrame() never indexes past the list.
			frameCount = frames.size();
			transparency = false;
		}
	}

	/**
	 * <p>read Graphic Control Extension Block</p>
	 */
	private void readGraphicControlExt() {
		readByte(); // block size
		int packed = readByte(); // packed fields
		// Bits 2 to 4 hold the disposal method; 0 is treated as 1, so the image is left in place.
		disposal = (packed & 0x1c) >> 2; // disposal method
		if (disposal == 0) {
			disposal = 1;
		}
		transparency = (packed & 1) != 0;
		// The delay is stored in hundredths of a second; for example 5 becomes 50 ms.
		frameDelay = readShort() * 10;
		transparentIndex = readByte(); // transparent color index
		readByte(); // block terminator
	}

	/**
	 * <p>Read 16-bit</p>
	 */
	private int readShort() {
		// read 16-bit value, LSB first
		return readByte() | readByte() << 8;
	}

	/**
	 * <p>skip data block</p>
	 */
	private void skipBlock() {
		do {
			// Reads sub-blocks until the empty one, or until a read error sets the status.
			readBlock();
		} while (blockSize > 0 && !hasError());
	}

	//GIF image frame
	private static final class GifFrame {
		/**
		 * Pairs one composed screen bitmap with its display delay in milliseconds.
		 */
		public GifFrame(Bitmap im, int del) {
			image = im;
			delay = del;
		}

		public Bitmap image;
		public int delay;
	}

}
