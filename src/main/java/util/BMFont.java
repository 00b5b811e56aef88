package util;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BMFont {

	//font image
	private Image image = null;
	
	//character images size + spacing, two ints per character:
	//[x<<24]+[y<<16]+[width<<8]+height and [xoff<<24]+[yoff<<16]+[xadv<<8]
	private int[] glyphData = null;
	
	//font size
	public int lineHeight = 0;
	
	//constructor
	public BMFont(String image, int size, int[] data)
	{
		glyphData = data;
		this.lineHeight = size;
		loadImage(image);
	}
	
	//loads the font image from the jar
	private void loadImage(String name)
	{
		InputStream fontStream = null;
		
		try
		{
			//load the font image from the jar
			fontStream = getClass().getResourceAsStream("/img/"+name);
			if (fontStream != null)
			{
				image = Image.createImage("/img/"+name);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if (fontStream != null)
				{
					fontStream.close();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	//draws the specified string to the screen
	public final void drawString(Graphics g, int x, int y, String text)
	{
		int xoffset = 0;
		int yoffset = 0;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		//draw each character in the text
		for (int i=0;i<text.length();i++)
		{
			char c = text.charAt(i);
			
			//increment to the next line if a new line character is detected
			if (c == '\n')
			{
				c = ' ';
				
				//inc by the space glyph's height + its y offset
				yoffset += ((glyphData[64]&0xff))+((glyphData[65]&0xff0000)>>16);
				
				//reset the x position to the start (including offset)
				xoffset = -((glyphData[65]&0xff00)>>8);
			}
			
			//skip characters the font does not contain
			if (glyphData[c<<1] != 0xdeadbeef)
			{
				//get char info
				int cx = (glyphData[c<<1]&0xff000000)>>>24;
				int cy = (glyphData[c<<1]&0xff0000)>>16;
				int cw = (glyphData[c<<1]&0xff00)>>8;
				int ch = glyphData[c<<1]&0xff;
				int xoff = (glyphData[(c<<1)+1]&0xff000000)>>24;
				int yoff = (glyphData[(c<<1)+1]&0xff0000)>>16;
				int xadv = (glyphData[(c<<1)+1]&0xff00)>>8;
				
				//clip from the image that is actually data
				g.setClip(x+xoffset+xoff,y+yoffset+yoff,cw,ch);
				
				//draw from the position that is filled for the current character				
				g.drawImage(image, x+xoffset+xoff-cx,y+yoffset+yoff-cy, Graphics.TOP | Graphics.LEFT);
				
				//increment the offset by the glyphs advance
				xoffset += xadv;
			}
		}
		
		//give the caller back its clip
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
		
	public final int stringWidth(String text)
	{
		int width = 0;
		
		for (int i=0;i<text.length();i++)
		{
			char c = text.charAt(i);
			
			if (glyphData[c<<1] != 0xdeadbeef)
			{
				// The glyph widths are summed instead of their advances, so the result can differ
				// from what drawString draws.
				width += (glyphData[c<<1]&0xff00)>>8;
			}
		}
		
		//if there is a space in the text to measure
		if (text.indexOf(" ") >= 0)
		{
			//ensure that a space between each character is present for spaces
			return  width + (text.length());
		}
		else
		{
			// One pixel goes between each pair of chars, e.g. "ab" with widths 5 and 6 gives 12;
			// text with a space adds one pixel per char, and empty text without a space returns
			// -1.
			return  width + (text.length() - 1);
		}
	}
}
