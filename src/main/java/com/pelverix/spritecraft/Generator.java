/*
 * Turns an image into a Blueprint by choosing, for each pixel, the index of the enabled material
 * whose average colour is nearest. run first shrinks the image with getNewImageSize and
 * resizeImage. It then walks the rows top to bottom and left to right, optionally spreading each
 * pixel's colour error to its unvisited neighbours through a two-row buffer. The dither mode,
 * side/top view flag and size limits are plain settings read at the next call to run. The same
 * sideView flag picks the face colour used for matching and is passed on to the Blueprint.
 */
package com.pelverix.spritecraft;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class Generator {
	private MaterialSet materialSet;
	/**
	 * Auto dithers only when the resized image is at least 120 pixels in both width and height.
	 */
	private DitherOption dither = DitherOption.Auto;
	private boolean sideView = true;
	/**
	 * For this and maxWidth, zero or a negative value means no limit on that dimension (see
	 * getNewImageSize).
	 */
	private int maxHeight = 0;
	private int maxWidth = 0;

	public enum DitherOption {
		Off,
		On,
		Auto
	}

	public Generator() throws IOException {
		materialSet = new MaterialSet();
	}

	public DitherOption getDither() {
		return dither;
	}
	public void setDither(DitherOption dither) {
		this.dither = dither;
	}

	public boolean getSideView() {
		return sideView;
	}
	public void setSideView(boolean sideView) {
		this.sideView = sideView;
	}

	public int getMaxHeight() {
		return maxHeight;
	}
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public MaterialSet getMaterialSet() {
		return materialSet;
	}

	public Blueprint run(BufferedImage image) throws IOException {
		// shrink the image to fit within the maximum dimensions
		image = resizeImage(image, maxWidth, maxHeight);

		int w = image.getWidth();
		int h = image.getHeight();

		// depending on dithering options, initialize the dithering map
		boolean doDither = (dither == DitherOption.On || (dither == DitherOption.Auto && w >= 120 && h >= 120));
		int[][] ditherData = null;
		if (doDither) {
			// first index, (0, 1) = (y, y+1)
			// second index, (0, 1, 2, 3, ... n) = (r, g, b, r, ... g, b)
			ditherData = new int[2][w * 3];
		}

		// first index is the image row, second the column; -1 marks a transparent pixel
		byte usedMaterials[][] = new byte[h][w];
		for (int i = 0; i < h; i++) {
			// the next row's dither data becomes the current row's
			// and a new blank row is started for the next one
			if (doDither) {
				// At i = 0 this moves in the zeroed initial row, so the first image row starts
				// with no carried error.
				ditherData[0] = ditherData[1];
				ditherData[1] = new int[w * 3];
			}

			for (int j = 0; j < w; j++) {
				int rgb = image.getRGB(j, i);
				// Only a fully transparent pixel (alpha 0) is left empty; any other alpha is
				// matched on its colour alone.
				if (((rgb >> 24) & 0xFF) != 0x00) {
					int r = (rgb >> 16) & 0xFF;
					int g = (rgb >> 8) & 0xFF;
					int b = rgb & 0xFF;

					if (doDither) {
						r += ditherData[0][j * 3 + 0];
						g += ditherData[0][j * 3 + 1];
						b += ditherData[0][j * 3 + 2];

						// Clamping keeps the matched colour, and the error computed from it,
						// within 0..255 even after neighbours have pushed large errors forward.
						r = (r < 0 ? 0 : (r > 255 ? 255 : r));
						g = (g < 0 ? 0 : (g > 255 ? 255 : g));
						b = (b < 0 ? 0 : (b > 255 ? 255 : b));
					}

					usedMaterials[i][j] = materialSet.findBestMatch(r, g, b, sideView);

					// -1, no material in use, leaves the cell empty and spreads no error
					if (doDither && usedMaterials[i][j] > -1) {
						Color closestMatch = materialSet.getMaterials().get(usedMaterials[i][j]).getAvgColor(sideView);
						int rDiff = r - closestMatch.getRed();
						int gDiff = g - closestMatch.getGreen();
						int bDiff = b - closestMatch.getBlue();

						// Floyd-Steinberg error distribution
						int[] tempXs = { j + 1, j - 1, j, j + 1 };
						// These row offsets index the two-row buffer, not the image, so the tempY
						// < h test only drops row 1 when the image is one row high; on the last
						// image row the error spread into row 1 is never read.
						int[] tempYs = { 0, 1, 1, 1 };
						double[] multipliers = { 7d / 16, 3d / 16, 5d / 16, 1d / 16 };
						for (int k = 0; k < tempXs.length; k++) {
							int tempY = tempYs[k];
							int tempX = tempXs[k];
							if (tempY < h && tempX < w && tempX >= 0) {
								// Compound assignment converts the sum back to int, truncating
								// toward zero: an rDiff of 10 adds 4 (from 4.375) to the right
								// neighbour, and -10 adds -4.
								ditherData[tempY][tempX * 3 + 0] += multipliers[k] * rDiff;
								ditherData[tempY][tempX * 3 + 1] += multipliers[k] * gDiff;
								ditherData[tempY][tempX * 3 + 2] += multipliers[k] * bDiff;
							}
						}
					}
				} else {
					usedMaterials[i][j] = -1;
				}
			}
		}

		return new Blueprint(usedMaterials, materialSet, sideView);
	}

	/**
	 * Fits the size under the limits while keeping the aspect ratio, height first and then width,
	 * and never enlarges. Example: 400x200 with maxHeight 100 and maxWidth 40 becomes 100x100,
	 * then 40x40.
	 */
	private final static Dimension getNewImageSize(BufferedImage image, int maxWidth, int maxHeight) {
		int h = image.getHeight();
		int w = image.getWidth();

		if ((maxHeight > 0) && (h > maxHeight)) {
			w = Math.round(w * ((float)maxHeight / h));
			h = maxHeight;
		}
		if ((maxWidth > 0) && (w > maxWidth)) {
			h = Math.round(h * ((float)maxWidth / w));
			w = maxWidth;
		}

		return new Dimension(w, h);
	}

	private final static BufferedImage resizeImage(BufferedImage image, int maxWidth, int maxHeight) {
		Dimension dim = getNewImageSize(image, maxWidth, maxHeight);
		int h = dim.height;
		int w = dim.width;

		// Returns the input object itself when no shrink is needed, so the caller may get the same
		// image back.
		if ((h == image.getHeight()) && (w == image.getWidth()))
			return image;

		return Utils.resizeImage(image, w, h);
	}
}
