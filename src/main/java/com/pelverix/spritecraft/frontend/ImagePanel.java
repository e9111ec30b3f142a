/*
 * Displays one BufferedImage that the user pans by dragging and zooms with the mouse wheel about
 * the cursor. It starts in fit-to-size mode, where each paint scales and centers the image to fit;
 * any drag or wheel turn leaves that mode until setImage runs again. The listeners and
 * paintComponent share zoomLevel and imageX/imageY, the panel position of the image's top-left
 * pixel. setImage must run before the first paint, since paintComponent reads the image unchecked.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.helpfulstuff.Utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
	private static final long serialVersionUID = -3811340292101949463L;
	private BufferedImage image;
	/**
	 * Index i holds the image shrunk by smallImageDivideSize i+1 times, each copy made from the
	 * one before; filled only when optimizing.
	 */
	private Vector<BufferedImage> smallerImages;
	
	private double maxZoomLevel;
	private double minZoomLevel;
	private double zoomLevel;
	
	private boolean fitToSize;
	private int imageX, imageY;
	/**
	 * Snapshot taken on mouse press, so a drag moves the image by the total distance from the
	 * press point rather than by per-event steps.
	 */
	private Point initialDragPoint;
	private int initialImageX;
	private int initialImageY;
	
	private enum EstimateProp { Floor, Ceil, Round }
	private boolean optimizeForLargeImages;
	private int smallImageDivideSize;
	
	public ImagePanel(boolean optimizeForLargeImages)
	{
		maxZoomLevel = 30d;
		minZoomLevel = 0d;
		zoomLevel = 1d;
		fitToSize = true;
		smallImageDivideSize = 2;
		
		setBackground(Color.white);
		setBorder(BorderFactory.createLineBorder(Color.gray));
		Utils.setCursorFromImage(ImageManager.getHandOpen().getImage(), this);
		
		this.optimizeForLargeImages = optimizeForLargeImages;
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				Utils.setCursorFromImage(ImageManager.getHandOpen().getImage(), ImagePanel.this);
			}
			
			@Override
			public void mousePressed(MouseEvent e)
			{
				initialDragPoint = e.getPoint();
				initialImageX = imageX;
				initialImageY = imageY;
				
				Utils.setCursorFromImage(ImageManager.getHandClosed().getImage(), ImagePanel.this);
			}
		});
		
		addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				int notches = e.getWheelRotation();
				fitToSize = false;
				Point panelPoint = e.getPoint();
				// The image point under the cursor is found before zooming so the offset below can
				// keep it under the cursor afterwards.
				Point imagePoint = getPointOnImage(panelPoint, EstimateProp.Round);
				
				if (notches < 0)
				{
					// Negative notches zoom in: one notch up multiplies by 1.2, while two notches
					// down divide by 1.4.
					zoomLevel *= 1 - notches * .2d;
				}
				else
				{
					zoomLevel /= 1 + notches * .2d;
				}
				restrictZoom();
				
				// Example: at zoom 1 with imageX 0 and the cursor at x 50, imagePoint.x is 50; one
				// notch in gives zoom 1.2 and imageX 50 - 60 = -10, leaving image pixel 50 at
				// panel x 50.
				imageX = (int) Math.round(panelPoint.x - imagePoint.x * zoomLevel);
				imageY = (int) Math.round(panelPoint.y - imagePoint.y * zoomLevel);
				
				repaint();
			}
		});
		
		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent e)
			{
				fitToSize = false;
				Point point = e.getPoint();
				imageX = initialImageX - (initialDragPoint.x - point.x);
				imageY = initialImageY - (initialDragPoint.y - point.y);
				repaint();
			}
		});
	}
	
	private void restrictZoom()
	{
		zoomLevel = zoomLevel > maxZoomLevel ? maxZoomLevel : zoomLevel < minZoomLevel ? minZoomLevel : zoomLevel;
	}
	
	/**
	 * Inverse of getPointOnPanel; prop picks the rounding, Floor for the visible region's top-left
	 * and Ceil for its bottom-right, so partly shown pixels are included.
	 */
	private Point getPointOnImage(Point pointOnPanel, EstimateProp prop)
	{
		if (prop == EstimateProp.Ceil) return new Point((int) Math.ceil((pointOnPanel.x - imageX) / zoomLevel),
				(int) Math.ceil((pointOnPanel.y - imageY) / zoomLevel));
		if (prop == EstimateProp.Floor) return new Point((int) Math.floor((pointOnPanel.x - imageX) / zoomLevel),
				(int) Math.floor((pointOnPanel.y - imageY) / zoomLevel));
		
		return new Point(
				(int) Math.round((pointOnPanel.x - imageX) / zoomLevel),
				(int) Math.round((pointOnPanel.y - imageY) / zoomLevel));
	}
	
	private Point getPointOnPanel(Point pointOnImage)
	{
		return new Point(
				(int) Math.round(pointOnImage.x * zoomLevel + imageX),
				(int) Math.round(pointOnImage.y * zoomLevel + imageY));
	}
	
	public BufferedImage getImage()
	{
		return image;
	}

	public void setImage(BufferedImage bufferedImage)
	{
		// If necessary, create smaller version images
		if (optimizeForLargeImages)
		{
			smallerImages = new Vector<BufferedImage>();
			
			final int maxSmallImagePixels = 100000;
			
			BufferedImage current = bufferedImage;
			// Example: a 1000x1000 image yields 500x500 (250000 pixels) and then 250x250 (62500),
			// where the loop stops.
			while (current.getWidth() * current.getHeight() > maxSmallImagePixels)
			{
				current = com.pelverix.spritecraft.Utils.resizeImage(current,
						Math.round((float) current.getWidth() / smallImageDivideSize),
						Math.round((float) current.getHeight() / smallImageDivideSize));
				smallerImages.add(current);
			}
		}
		
		int longerSide = Math.max(bufferedImage.getWidth(), bufferedImage.getHeight());
		// The longer side may not shrink below 100 panel pixels; a 400-pixel side gives 0.25, and
		// images under 100 pixels get 1, so they are never shrunk.
		minZoomLevel = 100d / longerSide;
		if (minZoomLevel > 1d) minZoomLevel = 1d;
		
		// Set last, so a null image throws before it replaces the one shown.
		image = bufferedImage;
		fitToSize = true;
		repaint();
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		double origW = image.getWidth(null);
		double origH = image.getHeight(null);
		if (fitToSize)
		{
			// Example: a 400x300 panel and an 800x400 image give ratios 0.5 and 0.75; the smaller
			// is kept so the whole image fits, drawn 400x200 at (0, 50).
			double wRatio = getWidth()/origW;
			double hRatio = getHeight()/origH;
			if (hRatio < wRatio)
				zoomLevel = hRatio;
			else
				zoomLevel = wRatio;
			
			restrictZoom();
			
			// Center image on starting point
			imageX = (getWidth() - (int) (origW * zoomLevel))/2;
			imageY = (getHeight() - (int) (origH * zoomLevel))/2;
		}
		
		int w = (int) (origW * zoomLevel);
		int h = (int) (origH * zoomLevel);
		
		if (optimizeForLargeImages)
		{
			Point showingStart = getPointOnImage(new Point(0, 0), EstimateProp.Floor);
			showingStart.x = showingStart.x < 0 ? 0 : showingStart.x;
			showingStart.y = showingStart.y < 0 ? 0  : showingStart.y;
			Point showingEnd = getPointOnImage(new Point(getWidth(), getHeight()), EstimateProp.Ceil);
			showingEnd.x = showingEnd.x > origW ? (int) origW : showingEnd.x;
			showingEnd.y = showingEnd.y > origH ? (int) origH : showingEnd.y;
			
			// Skips drawing when the visible region lies wholly outside the image.
			if (!(showingStart.x >= origW) && !(showingStart.y >= origH) && showingEnd.x > 0 && showingEnd.y > 0)
			{
				int divideAmount = 1;
				BufferedImage toUse = image;
				
				// Pick the smallest downscaled copy that is still detailed enough for the zoom level
				int i;
				// Example: at zoom 0.3 the test 0.3 <= 0.5 passes and selects the half-size copy
				// with divideAmount 2; the next test, 0.3 <= 0.25, fails.
				for (i = 0; zoomLevel <= (1d / divideAmount / smallImageDivideSize) && i < smallerImages.size(); divideAmount *= smallImageDivideSize, i++)
				{
					toUse = smallerImages.get(i);
				}
				
				// The end rounds up, as the copies' sizes do, so a sliver narrower than divideAmount
				// still keeps one pixel.
				BufferedImage subImage = toUse.getSubimage(
						showingStart.x / divideAmount,
						showingStart.y / divideAmount,
						(showingEnd.x + divideAmount - 1) / divideAmount - showingStart.x / divideAmount,
						(showingEnd.y + divideAmount - 1) / divideAmount - showingStart.y / divideAmount);
				// Maps the clamped region back to panel coordinates, so drawImage scales the
				// sub-image into exactly that rectangle.
				Point drawStart = getPointOnPanel(showingStart);
				Point drawEnd = getPointOnPanel(showingEnd);
				
				// Smoothing hints are set only when a downscaled copy is used or zoom is below 1;
				// at zoom 1 or above on the full image they stay unset.
				if (i != 0 || zoomLevel < 1)
				{
					((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		       		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		       		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				}
				
				g.drawImage(subImage, drawStart.x, drawStart.y, drawEnd.x-drawStart.x, drawEnd.y-drawStart.y, null);
			}
		}
		else
		{
			if (zoomLevel < 1)
			{
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	       	}
	       	
			// Without optimization the whole image is drawn, including parts outside the panel.
			g.drawImage(image, imageX, imageY, w, h, null);
		}
	}
}
