/*
 * Tests the readout's drawing: paint into an image, then look at the pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Paints a Display, built with a 24-point Dialog font and the image's width, into a 200 by 50 RGB
 * image. The tests then check single pixels for the bevel, the grey background and the black text.
 * textColumns keeps the leftmost and rightmost columns that hold any pure black pixel, which gives
 * the text's horizontal extent.
 */
public class DisplayTest
{
    static final int WIDTH = 200;
    static final int HEIGHT = 50;
    static final int BLACK = 0x000000;

    BufferedImage paint( String text )
    {
        Display display = new Display( new Font( "Dialog", Font.PLAIN, 24 ), WIDTH );
        display.setString( text );
        BufferedImage image = new BufferedImage( WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB );
        Graphics g = image.getGraphics();
        g.setFont( display.getFont() );
        display.paint( g );
        return image;
    }

    int rgb( BufferedImage image, int x, int y )
    {
        // getRGB returns ARGB with an opaque alpha byte, so the mask lets results equal constants
        // such as 0xccffff.
        return image.getRGB( x, y ) & 0xffffff;
    }

    // 文字が描かれた列の範囲 { 左端, 右端 }。
    int[] textColumns( BufferedImage image )
    {
        // Starts inverted so that any black pixel narrows it; with no black pixel it stays { 200,
        // -1 }.
        int[] range = { WIDTH, -1 };
        for( int x = 0 ; x < WIDTH ; x++ )
        {
            for( int y = 0 ; y < HEIGHT ; y++ )
            {
                if( rgb( image, x, y ) == BLACK )
                {
                    range[ 0 ] = Math.min( range[ 0 ], x );
                    range[ 1 ] = Math.max( range[ 1 ], x );
                }
            }
        }
        return range;
    }

    @Test
    public void paintDrawsBevelledBorderAndRightAlignsText()
    {
        BufferedImage image = paint( "15" );
        assertEquals( 0xccffff, rgb( image, 0, 0 ) );
        assertEquals( 0x99cccc, rgb( image, 1, 1 ) );
        assertEquals( 0x336666, rgb( image, 2, 2 ) );
        assertEquals( 0x336666, rgb( image, WIDTH - 1, HEIGHT - 1 ) );
        assertEquals( 0xdddddd, rgb( image, 10, HEIGHT / 2 ) );
        int[] text = textColumns( image );
        // For 15 the text starts past column 100 and ends in columns 185 to 190, so it is
        // right-aligned with a margin of 10 to 15 pixels.
        assertTrue( text[ 0 ] > WIDTH / 2 );
        assertTrue( text[ 1 ] > WIDTH - 16 && text[ 1 ] <= WIDTH - 10 );
    }

    @Test
    public void textWiderThanTheReadoutKeepsItsLastDigitsInsideTheBorder()
    {
        BufferedImage image = paint( "1111111111111111111111111111111111111111111111111111111111111011" );
        int[] text = textColumns( image );
        // The text is far wider than 200 pixels, yet its leftmost black column is 3 to 9, just
        // inside the bevel, and its right end is where it was for 15.
        assertTrue( text[ 0 ] >= 3 && text[ 0 ] < 10 );
        assertTrue( text[ 1 ] > WIDTH - 16 && text[ 1 ] <= WIDTH - 10 );
        assertEquals( 0x99cccc, rgb( image, 1, HEIGHT / 2 ) );
    }
}
