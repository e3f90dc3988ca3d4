import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *Description: A type-writer like text scroller
 **/

public class VScrollerTypeWriterT extends Applet implements Runnable
{
	int scrollY, lineIndex,currentLine,charIndex,
	    width,height,textWidth,fontSize,fontStyle,lineHeight,
	    lineCount,totalHeight,lineLength,delay;
	
	Thread thread;
	Font font;
        Vector wordWidths,words,lines;
	Image offscreenImage;
	Color backgroundColor,textColor,borderColor;
	Graphics offscreenGraphics;
	FontMetrics fontMetrics;
	char chars[];
	
	String text,fontSizeParam,fontName,fontStyleParam,email,
               fileName,author,delayParam;
        
	boolean wrapAtBorders;
	
	public void init()
	{
	   lines = new Vector(20);
	   wordWidths = new Vector(60,10);
	   words = new Vector(60,10);
	   text = "";
	   // Applet size is read once here, so the offscreen buffer and the wrapping width keep these
	   // dimensions.
	   width  = size().width;
	   height = size().height;
	   // Parameters must be read first: they choose between loadText and loadLines and supply the
	   // file name, font and colours used below.
	   readParameters();
	   if (wrapAtBorders)
	      loadText(fileName);
	   else 
	      loadLines(fileName);
	   font = new Font(fontName,fontStyle,fontSize);
           // Metrics must exist before wrapText, which measures each word with them.
           fontMetrics = getFontMetrics(font);
           lineHeight = fontMetrics.getHeight();
	   textWidth = fontMetrics.stringWidth(text);
	   if (wrapAtBorders) wrapText();
           scrollY = height;
	   // With wrapping on, loadText fills only text and wrapText fills lines; with it off,
	   // loadLines fills lines directly and text stays empty, so textWidth is zero.
	   lineCount = lines.size();
           // The word lists are only needed while wrapping, so they are dropped here.
           wordWidths = null;
           words      = null;
           totalHeight = lineCount * lineHeight;
           offscreenImage = createImage(width,height);
	   offscreenGraphics = offscreenImage.getGraphics();
	   offscreenGraphics.setFont(font);

	}
 /**
  * Greedy wrap: each word gets a trailing space, is measured, and is added to the current line
  * while the running width stays strictly below the applet width. For example, with width 100 and
  * words of widths 40, 40 and 30, the first two give 80 and form a line; the third brings the
  * total to 110, so it starts a new line. Text that already fits becomes a single line.
  */
 public void wrapText()
	{
	   if (textWidth > width)
	   {
	   int lineWidth = 0, wordCount;
            String str = "";
	    StringTokenizer st = new StringTokenizer(text);
            wordCount = st.countTokens();
	    while (st.hasMoreTokens())
	    {
	       String nextToken = st.nextToken();
  	       nextToken += " ";
	       int currentWordWidth =  
                   fontMetrics.stringWidth(nextToken);
	       wordWidths.addElement(new Integer(currentWordWidth));
	       words.addElement(nextToken);
	     }

	    for (int i = 0;i < wordCount;i++)
	    {
	       int currentWordWidth = 
		  ((Integer) wordWidths.elementAt(i)).intValue();
	       lineWidth += currentWordWidth;
	       if (lineWidth < width)
	       {
		  str += (String) words.elementAt(i);
		  // The last word has no following word to flush it, so the final line is stored here.
		  if (i == wordCount - 1) 
		     lines.addElement(str);
	       }
	       else
	       {
		  lines.addElement(str);
  		  lineWidth = currentWordWidth;              
		  str = (String) words.elementAt(i);
		  if (i == wordCount - 1) 
		     lines.addElement(str);
	       }
	    }
         }
	   else if (text.length() > 0) lines.addElement(text);
	}
	 public void readParameters()
	{
           String borders = getParameter("WrapAtBorders");
	   // A missing WrapAtBorders means wrapping; any value other than "Yes" (case ignored) turns
	   // it off.
	   if (borders == null) wrapAtBorders = true;
           else if (borders.equalsIgnoreCase("Yes")) 
	      wrapAtBorders = true; 
           else 
	      wrapAtBorders = false;
          
           fileName = getParameter("FileName");
	   if (fileName == null) text = "Text file not specified";
           
	   fontSizeParam = getParameter("FontSize");

	   if (fontSizeParam == null) 
	      fontSize = 12;
	   else
	      try
	      { fontSize = Integer.parseInt(fontSizeParam); }
	      catch (NumberFormatException e) { fontSize = 12; }
 
	   fontName = getParameter("FontName");
	   if (fontName == null) fontName = "TimesRoman";
	   fontStyleParam = getParameter("FontStyle");
	   // Style names are compared case-sensitively, and any value other than PLAIN or BOLD gives
	   // ITALIC.
	   if (fontStyleParam == null) 
	      fontStyle = Font.BOLD;
           else if (fontStyleParam.equals("PLAIN"))
              fontStyle = Font.PLAIN;
           else if (fontStyleParam.equals("BOLD"))
              fontStyle = Font.BOLD;
           else 
	      fontStyle = Font.ITALIC;
	   // Delay is the pause in milliseconds after each typed character.
	   delayParam = getParameter("Delay");
	   if (delayParam == null) 
	      delay = 50;
	   else
	      try
	      { delay = Integer.parseInt(delayParam); }
	      catch (NumberFormatException e) { delay = 50; }
	   
	   String backgroundcolor = getParameter("bgCOLOR");
           if (backgroundcolor == null)
	      backgroundColor = Color.white;
	   else
           {
              backgroundColor = parseColor(backgroundcolor);
	      if (backgroundColor == null) 
	         backgroundColor = Color.white;
           }

       	   String textcolor = getParameter("textCOLOR");
           if (textcolor == null) 
	      textColor = Color.black;
	   else
	   {
	      textColor = parseColor(textcolor);
              if (textColor == null) 
	         textColor = Color.black;
           }

	   String bordercolor = getParameter("borderCOLOR");
           if (bordercolor == null) 
	      borderColor = Color.black;
	   else
	   { 	   
	      borderColor = parseColor(bordercolor);
              if (borderColor == null) 
	         borderColor = Color.black;
           }

	   // without the expected Author and Email parameters everything is drawn in black
	   author = getParameter("Author");
	   if (author == null || !author.equals("Sample Author"))
	   {  backgroundColor = Color.black;
	      textColor = Color.black; }
            
	   email = getParameter("Email");
	   if (email == null || !email.equals("author@mail.example"))
	   {  textColor = Color.black;
              backgroundColor = Color.black; }
	   
	}
           
	 /**
	  * Joins the whole file into text with spaces; on a bad URL or read error it prints a message
	  * and leaves text as built so far.
	  */
	 public void loadText(String fileName)
	{
	   try
	   {
	      URL url = new URL(getCodeBase(),fileName);
	      DataInputStream in = new DataInputStream(url.openStream());
	      String inputLine;
	      while ((inputLine = in.readLine()) != null) 
	      {
		   // Each of the file's line breaks becomes a space here, so wrapping depends only on
		   // spaces inside the text.
		   text += inputLine + " ";
	      }
	      in.close();
	   }
	   catch (MalformedURLException e)
	   { System.out.println("Wrong URL" + e); }
	   catch (IOException e)
	   { System.out.println("IO exception reading " + fileName);}
	   
	}

	 /**
	  * Keeps each file line as one display line, with no wrapping.
	  */
	 public void loadLines(String fileName)
	{
	   try
	   {
	      URL url = new URL(getCodeBase(),fileName);
	      DataInputStream in = new DataInputStream(url.openStream());
	      String inputLine;
	      while ((inputLine = in.readLine()) != null) 
	      {
		   lines.addElement(inputLine);
		   
	      }
	      in.close();
	   }
	   catch (MalformedURLException e)
	   { System.out.println("Wrong URL" + e); }
	   catch (IOException e)
	   { System.out.println("IO exception reading " + fileName);}
	   
	}

         /**
          * Expects "r,g,b", for example "255, 128, 0": the parts before the first comma, between
          * the first and last comma, and after the last comma are trimmed and parsed. "1,2" fails
          * because the middle substring has its end before its start, and a component such as 300
          * is rejected by Color; both return null so callers use their defaults.
          */
         public Color parseColor(String str)
	{
	 	 
	 int r,g,b;	 
	 try {
	 r = Integer.parseInt(str.substring(0,str.indexOf(",")).trim());
	 g = Integer.parseInt(str.substring(str.indexOf(",")+1,
				          str.lastIndexOf(",")).trim());
	 b = Integer.parseInt(str.substring(str.lastIndexOf(",")+1).trim());}
	 catch (NumberFormatException | StringIndexOutOfBoundsException e)
	 {
	  System.out.println("can't convert to integer, Switching to default colors" + e);
	  return null;
	 }
	 
	 try { return new Color(r, g, b); }
	 catch (IllegalArgumentException e)
	 { 
	  System.out.println("can't create new color, Switching to default colors" + e);
	  return null;
	 }
	 
	}
	
	public void start()
	{
           // The null check keeps a second start from launching another thread; stop clears the
           // field so a later start creates a new one.
           if (thread == null)
           {
               thread = new Thread(this);
               thread.start();
           }
        }

	public void stop()
	{
           if (thread != null)
           {
               thread.stop();
               thread = null;
           }
        }
		
        /**
         * Types one line at a time while moving the block up one line height per line. With height
         * 100, lineHeight 20 and three lines (totalHeight 60), scrollY goes 80, 60, 40 while
         * currentLine goes 0, 1, 2, so the typed baseline scrollY + currentLine * lineHeight stays
         * at 80. On the fourth pass scrollY 20 is below 40 and resets to 80, just as currentLine
         * has wrapped to 0.
         */
        public void run()
	{	    
	     currentLine = 0; 	    
	     // An empty line list would make elementAt fail, so the thread ends without drawing text.
	     if (lineCount == 0) return;
             while (true) 
	     {	            	
		scrollY -= lineHeight;
                if (scrollY < height - totalHeight)
	        {
                    scrollY  = height - lineHeight;
	            currentLine = 0; 	    
		}
	        text = (String) lines.elementAt(currentLine);
		chars = text.toCharArray();
	        lineLength = chars.length;
	        // Each repaint shows one more character; charIndex, chars and currentLine are shared
	        // with paint.
	        while (charIndex < lineLength)
		{
	           charIndex++;
  	           repaint();
	           try { Thread.sleep(delay); }
	              catch (InterruptedException e) {}
		}
		charIndex = 0;
		currentLine++;
		if (currentLine > lineCount - 1)
		   currentLine = 0;
	     }
	}

        /**
         * Draws into the offscreen image and copies it in one step, so the screen never shows a
         * half-drawn frame.
         */
        public void paint(Graphics g) 
       {    
	    offscreenGraphics.setColor(backgroundColor);
	    offscreenGraphics.fillRect(0,0,width,height);
	    offscreenGraphics.setColor(borderColor);
	    // The border is one pixel smaller than the area so its right and bottom edges fall inside
	    // the image.
	    offscreenGraphics.drawRect(0,0,width - 1,height - 1);
	    offscreenGraphics.setColor(textColor);
	    for (lineIndex = 0;lineIndex<currentLine;lineIndex++)
	        offscreenGraphics.drawString((String) lines.elementAt(lineIndex), 1, scrollY + lineIndex * lineHeight);
     	    if (chars != null)
     	       offscreenGraphics.drawChars(chars,0,charIndex,1,scrollY + currentLine * lineHeight);
            g.drawImage(offscreenImage,0,0,this);
       }

        /**
         * Skipping the default background clear avoids flicker, since paint covers the whole area
         * anyway.
         */
        public void update(Graphics g) 
       { paint(g); }
	
}
