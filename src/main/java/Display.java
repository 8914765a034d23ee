/*
 * Implements a calculator readout as an AWT Canvas that holds one text buffer, draws it
 * right-aligned inside a bevelled border, and converts it to and from double or long values in a
 * chosen radix. The fix flag ties the setters and append together. setValue, setString and reset
 * mark the buffer as a finished value, so the next append replaces it instead of extending it.
 * paint draws the border and the text, while update redraws only the text area.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class Display extends Canvas
{
    /**
     * Text that is both drawn and parsed by getDblValue and getLongValue.
     */
    private String buffer = "";
    /**
     * When true, the next append first clears the buffer. It starts true, so the first key pressed
     * begins a fresh entry.
     */
    private boolean fix = true;
    private final int margin = 5;
    // Color用意
    private Color backColor = new Color( 221, 221, 221 );
    private Color stringColor = new Color( 0, 0, 0 );
    private Color intColor = new Color( 0, 0, 0 );
    /**
     * The light, mid and dark shades colour the successive one-pixel layers that paintBorder draws
     * from the edge inward.
     */
    private Color lightColor = new Color( 204, 255, 255 );
    private Color midColor = new Color( 153, 204, 204 );
    private Color darkColor = new Color( 51, 102, 102 );

    /**
     * The height is fixed at 50 pixels and the width comes from the caller.
     */
    public Display( Font f, int width )
    {
        setFont( f );
        getFontMetrics( f );
        reshape( 0, 0, width, 50 );
    }


    //----------------------------------------
    // 表示内容の登録、修正
    //----------------------------------------

    // 表示の追加。
    public void append( String s )
    {
        // Example: after setValue(12) fix is true, so append("3") clears and leaves "3". clear set
        // fix to false, so a following append("4") gives "34".
        if( fix )
        {
            clear();
        }
        buffer = buffer + s;
        repaint();
    }

    // クリア
    public void clear()
    {
        // Resetting fix here is what lets later appends extend the buffer.
        buffer = "";
        fix = false;
        repaint();
    }

    // double で表示されている数値を得る。
    public double getDblValue()
    {
        // Text that is not a decimal number, such as "ERROR", makes this throw
        // NumberFormatException, which callers catch.
        return Double.valueOf( buffer ).doubleValue();
    }

    // long で表示されている数値を得る。
    public long getLongValue( int radix )
    {
        if( radix == JVCalc.RADIX_10 )
        {
            try
            {
                // A decimal fraction such as "12.7" fails parseLong. It falls back to the double
                // parse and is truncated toward zero, giving 12.
                return Long.parseLong( buffer );
            } catch( NumberFormatException e ) {
                return ( long )getDblValue();
            }
        }
        else
        {
            // Read as unsigned, as setValue writes a negative value. Throws NumberFormatException
            // when the buffer holds characters that are not digits of the radix, or is too long.
            return Long.parseUnsignedLong( buffer, radix );
        }
    }

    // 表示内容のリセット。
    public void reset()
    {
        // Only marks the buffer as final. The text stays visible until the next append replaces
        // it.
        fix = true;
    }

    // 表示の出力。
    // 表示幅を超える時も、最後の文字が見えるように右寄せで描画する。
    public void paint( Graphics g )
    {
        // A full paint also draws the border.
        paintDisplay( g, false );
    }
    public void update( Graphics g )
    {
        // Overriding update skips the Canvas default of clearing the whole area before painting.
        // paintDisplay refills the interior itself, so only the border is left out.
        paintDisplay( g , true );
    }





    //----------------------------------------
    // 表示内容の出力
    //----------------------------------------
    // ボーダーを描画する。
    public void paintBorder( Graphics g, int x, int y, int w, int h )
    {
        // Index k holds the column or row k pixels in from each edge. For example, with w = 200,
        // rbox is {199, 198, 197, 196, 195}.
        int[] lbox = new int[]{ x, x+1, x+2, x+3, x+4 };
        int[] tbox = new int[]{ y, y+1, y+2, y+3, y+4 };
        int[] rbox = new int[]{ x+w-1, x+w-2, x+w-3, x+w-4, x+w-5 };
        int[] bbox = new int[]{ y+h-1, y+h-2, y+h-3, y+h-4, y+h-5 };

        // 基準線を引く。
        g.setColor( lightColor );
            // 0番目
        g.drawLine( lbox[0], tbox[0], rbox[1], tbox[0] );
        g.drawLine( lbox[0], tbox[1], lbox[0], bbox[1] );
            // 1番目
        g.drawLine( rbox[2], tbox[2], rbox[2], bbox[2] );
        g.drawLine( lbox[2], bbox[2], rbox[2], bbox[2] );
        g.setColor( midColor );
            // 2番目
        g.drawLine( lbox[1], tbox[1], rbox[1], tbox[1] );
        g.drawLine( lbox[1], tbox[2], lbox[1], bbox[1] );
        g.drawLine( rbox[1], tbox[2], rbox[1], bbox[1] );
        g.drawLine( lbox[2], bbox[1], rbox[2], bbox[1] );
            // 3番目
        g.drawLine( lbox[3], tbox[3], rbox[3], tbox[3] );
        g.drawLine( rbox[3], tbox[4], rbox[3], bbox[3] );
        g.drawLine( lbox[3], bbox[3], rbox[3], bbox[3] );
        g.drawLine( lbox[2], bbox[1], rbox[2], bbox[1] );
            // 4番目
        g.setColor( darkColor );
        // The dark layer goes on the inner top and left and the outermost right and bottom edges,
        // opposite the light layer, which gives the bevel.
        g.drawLine( lbox[2], tbox[2], rbox[3], tbox[2] );
        g.drawLine( lbox[2], tbox[3], lbox[2], bbox[3] );
            // 5番目
        g.drawLine( rbox[0], tbox[0], rbox[0], bbox[0] );
        g.drawLine( lbox[0], bbox[0], rbox[0], bbox[0] );

    }

    // 現在の表示バッファの内容を画面に描画する。
    // updateからも呼ばれる
    // ただしskip_borderにtrueを指定するとボーダーを描画しない。
    public void paintDisplay( Graphics g, boolean skip_border )
    {
        Dimension size = size();
        FontMetrics metrics = g.getFontMetrics();
        // Measured with the same Graphics font used to draw, so the right alignment below matches
        // the drawn text.
        int textWidth = metrics.stringWidth( buffer );

        // ボーダーを描画する。
        if( !skip_border )
        {
            paintBorder( g, 0, 0, size.width, size.height );
        }

        // 文字列を右寄せ、縦中央に描き込む。
        //   fillRectの引数 3, 4, size - 6, size - 8 はボーダーの幅
        g.setColor( backColor );
        // The interior is refilled on every call, which erases the previous text even when update
        // has skipped the default clear.
        g.fillRect( 3, 4, size.width - 6, size.height - 8 );
        g.setColor( stringColor );
        // ボーダーにはみ出さないようにクリッピングをとる。
        g.clipRect( 3, 4, size.width - 6, size.height - 8 );
        // x = width - 10 - textWidth keeps a 10-pixel right gap. A string wider than the display
        // gets a negative x and its left part is clipped, so the last characters stay visible. For
        // y, with height 50, font height 28 and ascent 22, the baseline is (50 - 28) / 2 + 22 =
        // 33.
        g.drawString( buffer, size.width - 10 - textWidth,
                      ( size.height - metrics.getHeight() ) / 2 + metrics.getAscent() );
    }

    // 文字列を設定する。次の入力で上書きされる。
    public void setString( String s )
    {
        // Used for messages such as "ERROR". fix makes the next digit replace the message.
        fix = true;
        buffer = s;
        repaint();
    }

    // doubleを設定する。
    public void setValue( double v )
    {
        buffer = String.valueOf( v );
        // 3.0 shows as "3", while 2.5 is unchanged. Scientific forms such as "1.0E10" do not end
        // with ".0" and are kept as they are.
        if( buffer.endsWith( ".0" ) )
        {
            buffer = buffer.substring( 0, buffer.length() - 2 );
        }
        fix = true;
        repaint();
    }

    // value を radix で表したものを設定する。
    public void setValue( long value, int radix )
    {
        // A radix outside the four constants leaves the buffer as it was, though fix is still set.
        // Hex digits come out in lower case. Negative values in radix 16, 8 or 2 are written as
        // unsigned two's complement, so -1 in hex becomes "ffffffffffffffff".
        switch( radix )
        {
        case JVCalc.RADIX_16:
            buffer = Long.toHexString( value );
            break;
        case JVCalc.RADIX_10:
            buffer = String.valueOf( value );
            break;
        case JVCalc.RADIX_8:
            buffer = Long.toOctalString( value );
            break;
        case JVCalc.RADIX_2:
            buffer = Long.toBinaryString( value );
            break;
        }

        fix = true;
        repaint();
    }
}
