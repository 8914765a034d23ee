/*
 * Tests each job of the calculator through its real buttons, checkboxes and listeners, as
 * JVCalcFrame joins them, reading the result from the real Display. Runs under Xvfb.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives a fresh JVCalc in each test, sized the way JVCalcFrame sizes it. Its widgets are found by
 * a recursive walk of the component tree, and their registered listeners are called directly with
 * synthetic events, so no real click is involved. Results are read from the single Display:
 * getDblValue in Dec, and getLongValue with the radix otherwise. assertError treats a readout that
 * fails to parse as ERROR.
 */
public class JVCalcTest
{
    private JVCalc calc;
    private Display display;

    // JVCalcFrame と同じく、大きさを与えてから init() を呼ぶ。
    @Before
    public void setUp()
    {
        calc = new JVCalc();
        calc.setSize( JVCalcFrame.WIDTH, JVCalcFrame.HEIGHT );
        calc.init();
        // The start test asserts that exactly one Display exists, so the first match is the
        // readout.
        display = ( Display )all( calc, Display.class ).get( 0 );
    }

    /**
     * Searches depth-first in getComponents order, each parent before its children; a matching
     * container is both added and searched. button relies on this order to pick the later C, and
     * the start test compares labels in this order.
     */
    static List<Component> all( Container root, Class<?> type )
    {
        List<Component> found = new ArrayList<Component>();
        for( Component c : root.getComponents() )
        {
            if( type.isInstance( c ) ) found.add( c );
            if( c instanceof Container ) found.addAll( all( ( Container )c, type ) );
        }
        return found;
    }

    // 最後に見つかったボタン: "C" は hex キーではなくクリアキーになる。
    Button button( String label )
    {
        Button found = null;
        for( Component c : all( calc, Button.class ) )
        {
            if( ( ( Button )c ).getLabel().equals( label ) ) found = ( Button )c;
        }
        return found;
    }

    void press( String... labels )
    {
        for( String label : labels )
        {
            Button b = button( label );
            for( ActionListener l : b.getActionListeners() )
            {
                // Every listener on the button gets an ACTION_PERFORMED event carrying the
                // button's action command, and labels are handled strictly in the order given.
                l.actionPerformed( new ActionEvent( b, ActionEvent.ACTION_PERFORMED, b.getActionCommand() ) );
            }
        }
    }

    void radix( String label )
    {
        for( Component c : all( calc, Checkbox.class ) )
        {
            Checkbox cb = ( Checkbox )c;
            if( !cb.getLabel().equals( label ) ) continue;
            // setState alone fires no ItemEvent, so the listeners are called by hand with
            // SELECTED.
            cb.setState( true );
            for( ItemListener l : cb.getItemListeners() )
            {
                l.itemStateChanged( new ItemEvent( cb, ItemEvent.ITEM_STATE_CHANGED, cb, ItemEvent.SELECTED ) );
            }
        }
    }

    void assertError()
    {
        try
        {
            // Any readout that parses as a number fails the test; a NumberFormatException counts
            // as ERROR in every radix.
            display.getDblValue();
            fail( "readout is a number, not ERROR" );
        }
        catch( NumberFormatException e )
        {
        }
    }

    @Test
    public void startOpensFrameWithInitialisedCalculator()
    {
        // main opens a real Frame, and the showing frame titled JVCalc is looked up among all
        // frames.
        JVCalcFrame.main( new String[ 0 ] );
        Frame frame = null;
        for( Frame f : Frame.getFrames() )
        {
            if( f.isShowing() && f.getTitle().equals( "JVCalc" ) ) frame = f;
        }
        assertNotNull( frame );
        try
        {
            calc = ( JVCalc )all( frame, JVCalc.class ).get( 0 );
            assertEquals( new Dimension( 420, 360 ), calc.getSize() );
            assertEquals( 1, all( calc, Display.class ).size() );
            String labels = "";
            for( Component c : all( calc, Checkbox.class ) )
            {
                labels += ( ( Checkbox )c ).getLabel() + ( ( Checkbox )c ).getState() + " ";
            }
            // Dec is the only checkbox selected at the start.
            assertEquals( "Hexfalse Dectrue Octfalse Binfalse ", labels );
            labels = "";
            for( Component c : all( calc, Button.class ) ) labels += ( ( Button )c ).getLabel() + " ";
            assertEquals( "sin cos tan asin acos atan log exp sqrt x^y x^2 1/x n! 7 8 9 4 5 6 1 2 3 0 . "
                          + "A B C D E F C CE + - * / = +/- ", labels );
        }
        finally
        {
            // Disposing directly fires no windowClosing, so the listener's System.exit never ends
            // the test run.
            frame.dispose();
        }
    }

    @Test
    public void digitsAppendAndKeysOutsideTheRadixAreIgnored()
    {
        press( "1", ".", "5" );
        assertEquals( 1.5, display.getDblValue(), 0 );
        // A finished value is replaced by the next digit.
        press( "+/-", "4", "A" );
        assertEquals( 4, display.getDblValue(), 0 );
        radix( "Oct" );
        press( "7", "8" );
        // The 4 left by the switch is replaced by 7 rather than extended, and 8 is ignored in Oct;
        // likewise 2 is ignored in Bin.
        assertEquals( 7, display.getLongValue( 8 ) );
        radix( "Bin" );
        press( "1", "2" );
        assertEquals( 1, display.getLongValue( 2 ) );
    }

    @Test
    public void clearEntryKeepsThePendingOperatorAndClearDropsIt()
    {
        // CE drops only the 7, so 2 + 3 gives 5; C also drops the pending 2 +, which leaves just
        // 3.
        press( "2", "+", "7", "CE", "3", "=" );
        assertEquals( 5, display.getDblValue(), 0 );
        press( "2", "+", "7", "C", "3", "=" );
        assertEquals( 3, display.getDblValue(), 0 );
    }

    @Test
    public void decimalArithmeticInDouble()
    {
        // 2 + 3 * 4 gives 20, not 14: operators apply left to right with no precedence.
        press( "2", "+", "3", "*", "4", "=" );
        assertEquals( 20, display.getDblValue(), 0 );
        press( "9", "-", "4", "=" );
        assertEquals( 5, display.getDblValue(), 0 );
        press( "6", "/", "4", "=" );
        assertEquals( 1.5, display.getDblValue(), 0 );
        // x^y takes the exponent as its second operand: 2 to the 10th is 1024.
        press( "2", "x^y", "1", "0", "=" );
        assertEquals( 1024, display.getDblValue(), 0 );
        // Division by zero in Dec gives infinity, unlike the ERROR it gives in Bin below.
        press( "1", "/", "0", "=" );
        assertEquals( Double.POSITIVE_INFINITY, display.getDblValue(), 0 );
    }

    @Test
    public void hexOctBinArithmeticInLong()
    {
        radix( "Hex" );
        press( "A", "+", "1", "=" );
        assertEquals( 11, display.getLongValue( 16 ) );
        press( "1", "-", "2", "=" );
        assertEquals( -1, display.getLongValue( 16 ) );
        // An operator pressed after = starts from the shown -1, so -1 + 1 gives 0.
        press( "+", "1", "=" );
        assertEquals( 0, display.getLongValue( 16 ) );
        radix( "Oct" );
        // Division is integer division: 7 / 2 gives 3.
        press( "7", "/", "2", "=" );
        assertEquals( 3, display.getLongValue( 8 ) );
        radix( "Bin" );
        // Binary 11 times 11 is 3 times 3, which is 9.
        press( "1", "1", "*", "1", "1", "=" );
        assertEquals( 9, display.getLongValue( 2 ) );
        // 0 で割ると ERROR になり、保留中の演算子は消える。
        press( "1", "/", "0", "=" );
        assertError();
        press( "1", "=" );
        assertEquals( 1, display.getLongValue( 2 ) );
    }

    @Test
    public void functionKeysActInDecOnly()
    {
        String[] keys = { "sin", "cos", "tan", "asin", "acos", "atan", "log", "exp", "sqrt", "x^2", "1/x", "+/-" };
        double[] want = { Math.sin( 0.5 ), Math.cos( 0.5 ), Math.tan( 0.5 ), Math.asin( 0.5 ), Math.acos( 0.5 ),
                          Math.atan( 0.5 ), Math.log( 0.5 ), Math.exp( 0.5 ), Math.sqrt( 0.5 ), 0.25, 2, -0.5 };
        // Each pass types a fresh 0.5, which replaces the last result, before pressing the key
        // under test.
        for( int i = 0 ; i < keys.length ; i++ )
        {
            press( "0", ".", "5", keys[ i ] );
            assertEquals( keys[ i ], want[ i ], display.getDblValue(), 1e-15 );
        }
        // n! は int に切り捨て、int に収まらない値も折り返さない。
        press( "1", "3", ".", "9", "n!" );
        assertEquals( 6227020800.0, display.getDblValue(), 0 );
        press( "0", "n!" );
        assertEquals( 1, display.getDblValue(), 0 );

        radix( "Hex" );
        press( "F", "F" );
        // In Hex, FF survives every function key, +/- and n!, so each of them leaves the readout
        // unchanged.
        for( String key : keys ) press( key );
        press( "n!" );
        assertEquals( 255, display.getLongValue( 16 ) );
    }

    @Test
    public void radixChangeConvertsTheReadout()
    {
        press( "2", "5", "5" );
        // 255 becomes FF in Hex and 11111111 in Bin, then 255 again in Dec, where the function
        // keys are enabled again.
        radix( "Hex" );
        assertEquals( 255, display.getLongValue( 16 ) );
        assertEquals( false, button( "sqrt" ).isEnabled() );
        radix( "Bin" );
        assertEquals( 255, display.getLongValue( 2 ) );
        radix( "Dec" );
        assertEquals( 255, display.getDblValue(), 0 );
        assertEquals( true, button( "n!" ).isEnabled() );

        // 12.7 is cut to 12 when it is converted to Hex.
        press( "1", "2", ".", "7" );
        radix( "Hex" );
        assertEquals( 12, display.getLongValue( 16 ) );

        // 負の値は 2 の補数で表示され、同じ値として読み戻される。
        radix( "Dec" );
        press( "5", "+/-" );
        radix( "Hex" );
        radix( "Oct" );
        // n! is disabled in Oct as it is in Hex; -5 then reads back intact after three
        // conversions.
        assertEquals( false, button( "n!" ).isEnabled() );
        radix( "Bin" );
        assertEquals( -5, display.getLongValue( 2 ) );
        radix( "Dec" );
        assertEquals( -5, display.getDblValue(), 0 );

        press( "C" );
        radix( "Oct" );
        // After C the readout is empty, and converting it gives ERROR.
        assertError();
        radix( "Hex" );
        // 64 ビットに収まらない値も ERROR になる。
        press( "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1" );
        // Seventeen hex digits need 68 bits, so converting them to Dec fails.
        radix( "Dec" );
        assertError();
    }

    @Test
    public void unreadableOperandShowsErrorAndPendsNothing()
    {
        // 第二引数が読めなければ ERROR。ERROR は次の数字で置き換わる。
        press( "3", "+", "1", ".", ".", "=" );
        // With two dots the second operand does not read, so = shows ERROR.
        assertError();
        press( "7" );
        assertEquals( 7, display.getDblValue(), 0 );
        // 空の表示 (ERROR も同じ) で押された演算子は何も保留しない。
        press( "C", "+", "5", "=" );
        // After C, the + pressed on the empty readout holds nothing, so 5 = shows 5.
        assertEquals( 5, display.getDblValue(), 0 );
    }
}
