/*
 * Builds a calculator applet from the readout, four radix checkboxes, and grids of function,
 * digit, hex-letter and control buttons. Three listener inner classes share the applet's state.
 * The input listener appends only the digits valid for currentRadix. The function listener handles
 * clearing, unary functions and binary operators, and the item listener converts the shown value
 * when the radix changes. A binary operation spans two key presses. The operator stores the first
 * operand in p1_dbl and p1_int and records func, then the next operator or "=" computes the result
 * with the displayed value as the second operand.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class JVCalc extends Applet
{
    // Constants
    /**
     * The constants equal the numeric radix, so they serve both as switch labels and as radix
     * arguments to Long parsing and formatting.
     */
    static final int RADIX_16 = 16;
    static final int RADIX_10 = 10;
    static final int RADIX_8 = 8;
    static final int RADIX_2 = 2;

    private Display display;

    /**
     * Putting the checkboxes in one group makes them behave as radio buttons, with exactly one
     * selected.
     */
    private CheckboxGroup radixGroup;
    private Checkbox cb16, cb10, cb8, cb2;

    private Panel extFuncPanel;
    private Panel basicFuncPanel;
    private Panel tenkeyPanel;
    private Panel hexkeyPanel;

    /**
     * A button's action command defaults to its label, so the listeners dispatch by comparing
     * against these exact strings.
     */
    private String[] tenkeyStr = {
        "7", "8", "9",
        "4", "5", "6",
        "1", "2", "3",
        "0", "."
    };
    private String[] hexkeyStr = {
        "A", "B", "C", "D", "E", "F"
    };
    private String[] basicFuncStr = {
        "C", "CE",
        "+", "-",
        "*", "/",
        "=",  "+/-"
    };
    /**
     * All of these are unary except "x^y", which doCalc stores as a pending binary operator.
     */
    private String[] extFuncStr = {
        "sin", "cos", "tan", "asin", "acos", "atan",
        "log", "exp", "sqrt", "x^y", "x^2", "1/x", "n!"
    };

    /**
     * Each listener instance is shared by every button of its kind. As inner classes, they read
     * and write this applet's fields directly.
     */
    private ItemListener   itemListener = new CalcItemListener();
    private ActionListener funcActionListener = new CalcFuncListener();
    private ActionListener inputActionListener = new CalcInputListener();

    // 現在何進で計算するか。
    private int currentRadix = RADIX_10;

    // 現在選択されている計算方法。
    private String func = null;

    // 第一引数
    private double p1_dbl;
    /**
     * Both forms of the first operand are captured when an operator is pressed. Which one is used
     * depends on currentRadix when the result is computed.
     */
    private long p1_int;

    // アプレットの全体の余白
    public Insets getInsets()
    {
        // Gives a 5-pixel margin around all content.
        return new Insets( 5, 5, 5, 5 );
    }
 
    // アプレットの初期化を行う。
    public void init()
    {
        setBackground( Color.white );
        // The size is read before any components are added, so the display gets the applet's full
        // width.
        Dimension size = getSize();
        setLayout( new BorderLayout( 3, 3 ) );

        // This replaces the white background set just above.
        setBackground( Color.lightGray );

        // 基本レイアウト処理
        {
            // display前後処理
            {
            	// displayを作成。
                Container panel1;

                panel1 = new Panel();
                panel1.setLayout( new BorderLayout( 3, 3 ) );
                // Display fixes its own height at 50 pixels, and BorderLayout stretches it
                // horizontally in the centre slot.
                display = new Display( new Font( "Dialog", Font.PLAIN, 24 ), size.width );
                panel1.add( display, "Center" );

                // 数値形式選択ボタン作成
                {
                    Container panel2;
                    panel2 = new Panel();
                    radixGroup = new CheckboxGroup();
                    cb16 = new Checkbox( "Hex", radixGroup, false );
                    cb16.addItemListener( itemListener );
                    panel2.add( cb16 );
                    // Dec starts selected to match the initial currentRadix of RADIX_10.
                    cb10 = new Checkbox( "Dec", radixGroup, true );
                    cb10.addItemListener( itemListener );
                    panel2.add( cb10 );
                    cb8 = new Checkbox( "Oct", radixGroup, false );
                    cb8.addItemListener( itemListener );
                    panel2.add( cb8 );
                    panel1.add( panel2, "South" );
                    cb2 = new Checkbox( "Bin", radixGroup, false );
                    cb2.addItemListener( itemListener );
                    panel2.add( cb2 );
                }

                add( panel1, "North" );
            }

            // extFunc, tenkey, basicFuncを配置。
            {
                Container panel1;

                panel1 = new Panel();
                panel1.setLayout( new BorderLayout( 3, 3 ) );

                // 拡張関数ボタン
                {
                    extFuncPanel = new Panel();
                    // With a non-zero row count, GridLayout derives the columns from the component
                    // count, so the 13 buttons form 2 rows of 7.
                    extFuncPanel.setLayout( new GridLayout( 2, 8, 3, 3 ) );
                    for( int i = 0 ; i < extFuncStr.length ; i++ ){
                        Button b = new Button( extFuncStr[ i ] );
                        b.addActionListener( funcActionListener );
                        b.setForeground( Color.blue );
                        b.setBackground( Color.red );
                        extFuncPanel.add( b );
                    }
                    panel1.add( extFuncPanel, "North" );
                }

                // テンキー配列。
                {
                    tenkeyPanel = new Panel();
                    // The 11 keys fill a 4 by 3 grid, leaving the last cell empty.
                    tenkeyPanel.setLayout( new GridLayout( 4, 3, 3, 3 ) );
                    for( int i = 0 ; i < tenkeyStr.length ; i++ ){
                        Button b = new Button( tenkeyStr[ i ] );
                        b.addActionListener( inputActionListener );
                        b.setForeground( Color.white );
                        b.setBackground( Color.blue );
                        tenkeyPanel.add( b );
                    }
                    panel1.add( tenkeyPanel, "Center" );
                }

                // hexキー配列。
                {
                	hexkeyPanel = new Panel();
                    hexkeyPanel.setLayout( new GridLayout( 1, 6, 3, 3 ) );
                    for( int i = 0 ; i < hexkeyStr.length ; i++ ){
                        Button b = new Button( hexkeyStr[ i ] );
                        // The hex keys are always enabled. CalcInputListener drops them unless the
                        // radix is 16.
                        b.addActionListener( inputActionListener );
                        b.setForeground( Color.white );
                        b.setBackground( Color.blue );
                        hexkeyPanel.add( b );
                    }
                    panel1.add( hexkeyPanel, "South" );
                }

                // コントロールボタン（C,CEなど)
                {
                    basicFuncPanel = new Panel();
                    basicFuncPanel.setLayout( new GridLayout( 4, 2, 3, 3 ) );
                    for( int i = 0 ; i < basicFuncStr.length ; i++ ){
                        Button b = new Button( basicFuncStr[ i ] );
                        // The control buttons share the function listener with the extended
                        // functions, so doCalc handles both sets.
                        b.addActionListener( funcActionListener );
                        b.setBackground( Color.green );
                        basicFuncPanel.add( b );
                    }
                    panel1.add( basicFuncPanel, "East" );
                }

                add( panel1, "Center" );
            }
        }
    }
 
    // アプレットの開始直前に呼ばれる。
    public void start()
    {
    }
 
    // アプレットの終了直前に呼ばれる。
    public void stop()
    {
    }


    //----------------------------------------
    // utility routine
    //----------------------------------------
    // enable or disable all components of the panel.
    static void panelSetEnabled( Panel panel, boolean state )
    {
        // Applies the state to each direct child of the panel.
        Component[] components = panel.getComponents();
        for( int i = 0; i < components.length; i++)
        {
            components[i].setEnabled( state );
        }
    }
    // set all components with the radix.
    void setRadix( int radix )
    {
        // Only the extended-function panel is toggled, and only decimal enables it. An
        // unrecognised radix leaves it as it was.
        switch( radix )
        {
        case RADIX_16:
            panelSetEnabled( extFuncPanel, false );
            break;
        case RADIX_10:
            panelSetEnabled( extFuncPanel, true );
            break;
        case RADIX_8:
            panelSetEnabled( extFuncPanel, false );
            break;
        case RADIX_2:
            panelSetEnabled( extFuncPanel, false );
            break;
        }
        try
        {
        	// The value is parsed in the old radix before currentRadix is updated, so this must
        	// run first. Example: decimal "255" switched to hex is parsed as 255 and shown as
        	// "ff". Decimal "12.7" becomes 12 and shows as "c", dropping the fraction.
        	display.setValue( display.getLongValue( currentRadix ), radix );
        }
        catch( NumberFormatException e )
        {
            // The radix still changes below, even when conversion fails.
            display.setString( "ERROR" );
        }
        currentRadix = radix;
    }



    //----------------------------------------
    // main routines
    //----------------------------------------

    // 関数の処理（basicとextFuncの両方のパネルで使用されるもの）
    class CalcFuncListener implements ActionListener
    {
        public void actionPerformed( ActionEvent evt )
        {
            // The action command is the button label.
            String arg = evt.getActionCommand();
            doCalc( arg );
        }

        void doCalc( String arg )
        {
            // C also drops the pending operator. CE clears only the display, so a pending operator
            // still applies to the next entry.
            if( arg.equals( "C" ) )
            {
                display.clear();
                func = null;
                return;
            }
            if( arg.equals( "CE" ) )
            {
                display.clear();
                return;
            }

            // Any key other than C or CE first completes a pending operator, using the display as
            // the second operand. Example: 2 + 3 * evaluates 2 + 3 = 5 at "*", then stores "*"
            // with 5 as the first operand.
            if( func != null )
            {
                // Decimal mode computes in double, and every other radix computes in long with
                // p1_int.
                if( currentRadix == RADIX_10 )
                {
                    try
                    {
                        doCalc2_dbl( func, p1_dbl, display.getDblValue() );
                    }
                    catch( NumberFormatException e )
                    {
                        display.setString( "ERROR" );
                    }
                }
                else
                {
                    try
                    {
                        doCalc2_int( func, p1_int, display.getLongValue( currentRadix ) );
                    }
                    catch( NumberFormatException | ArithmeticException e )
                    {
                        display.setString( "ERROR" );
                    }
                }

                // The pending operator is cleared whether or not the calculation succeeded.
                func = null;
            }

            // After "=" only the pending result is wanted, so nothing more is done.
            if( arg.equals( "=" ) )
            {
                return;
            }

            // Each unary function acts only in decimal. In other radices the key does nothing. The
            // trigonometric functions work in radians.
            if( arg.equals( "sin" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( Math.sin( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "cos" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( Math.cos( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "tan" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( Math.tan( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "asin" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( Math.asin( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "acos" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( Math.acos( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "atan" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( Math.atan( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "exp" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( Math.exp( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "log" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    // Math.log is the natural logarithm.
                    display.setValue( Math.log( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "sqrt" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( Math.sqrt( display.getDblValue() ) );
                }
                return;
            }
            if( arg.equals( "x^2" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( display.getDblValue() * display.getDblValue() );
                }
                return;
            }
            if( arg.equals( "1/x" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( 1.0 / display.getDblValue() );
                }
                return;
            }
            if( arg.equals( "+/-" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    display.setValue( -display.getDblValue() );
                }
                return;
            }
            if( arg.equals( "n!" ) )
            {
                if( currentRadix == RADIX_10 )
                {
                    // The displayed value is truncated to int, and the loop multiplies i down to 1
                    // in double, so a large result does not wrap. For example, 4 gives
                    // 4 * 3 * 2 * 1 = 24, and values of zero or below give 1.
                    int i = ( int )display.getDblValue();
                    double j = 1;
                    for( ; i > 0 ; i-- )
                    {
                        j *= i;
                    }
                    display.setValue( j );
                }
                return;
            }


            // Every label not handled above (+, -, *, / and x^y) becomes the pending operator.
            // Outside decimal, p1_dbl is read in the current radix too, so hex "ff" gives 255 if
            // the radix is switched to decimal before "=". A failed long parse cancels the
            // operator.
            func = arg;
            try
            {
                p1_dbl = ( currentRadix == RADIX_10 ) ? display.getDblValue()
                                                      : display.getLongValue( currentRadix );
            }
            catch( NumberFormatException e )
            {
            }
            try
            {
                p1_int = display.getLongValue( currentRadix );
            }
            catch( NumberFormatException e )
            {
                func = null;
            }
            // The first operand stays visible, and the next digit key starts the second operand in
            // its place.
            display.reset();
        }

        /**
         * An unknown operator leaves the display unchanged. Division by zero in double produces
         * Infinity or NaN, which setValue shows as text.
         */
        void doCalc2_dbl( String func, double p1, double p2 )
        {
            if( func.equals( "+" ) )
            {
                display.setValue( p1 + p2 );
            }
            else if( func.equals( "-" ) )
            {
                display.setValue( p1 - p2 );
            }
            else if( func.equals( "*" ) )
            {
                display.setValue( p1 * p2 );
            }
            else if( func.equals( "/" ) )
            {
                display.setValue( p1 / p2 );
            }
            else if( func.equals( "x^y" ) )
            {
                display.setValue( Math.pow( p1, p2 ) );
            }
        }

        /**
         * There is no x^y branch here, so that operator leaves the display unchanged in
         * non-decimal radices. Long division truncates toward zero, so 7 / 2 gives 3. Division
         * by zero throws ArithmeticException, which doCalc shows as "ERROR".
         */
        void doCalc2_int( String func, long p1, long p2 )
        {
            if( func.equals( "+" ) )
            {
                display.setValue( p1 + p2, currentRadix );
            }
            else if( func.equals( "-" ) )
            {
                display.setValue( p1 - p2, currentRadix );
            }
            else if( func.equals( "*" ) )
            {
                display.setValue( p1 * p2, currentRadix );
            }
            else if( func.equals( "/" ) )
            {
                display.setValue( p1 / p2, currentRadix );
            }
        }
    }


    // 入力キーが押された場合に呼ばれる。
    class CalcInputListener implements ActionListener
    {
        public void actionPerformed( ActionEvent evt )
        {
            char key;
            String arg = evt.getActionCommand();

            // Only single-character commands are treated as input. Every digit and hex label is
            // one character.
            if( arg.length() != 1 ) return;
            key = arg.charAt( 0 );

            // radix に合った数字以外の入力を無効にする。
            switch( currentRadix )
            {
            // Each radix accepts only its own digits. Hex takes 0-9 and A-F, decimal takes 0-9,
            // "." and "-", octal takes 0-7 and binary takes 0 and 1. For example, "8" is ignored
            // in octal.
            case RADIX_16:
                switch( key )
                {
                case '0': case '1': case '2': case '3':
                case '4': case '5': case '6': case '7':
                case '8': case '9':
                case 'A': case 'B': case 'C': case 'D':
                case 'E': case 'F':
                    display.append( arg );
                    break;
                default:
                    break;
                }
                break;
            case RADIX_10:
                switch( key )
                {
                case '0': case '1': case '2': case '3':
                case '4': case '5': case '6': case '7':
                case '8': case '9': case '.': case '-':
                    display.append( arg );
                    break;
                default:
                    break;
                }
                break;
            case RADIX_8:
                switch( key )
                {
                case '0': case '1': case '2': case '3':
                case '4': case '5': case '6': case '7':
                    display.append( arg );
                    break;
                default:
                    break;
                }
                break;
            case RADIX_2:
                switch( key )
                {
                case '0': case '1':
                    display.append( arg );
                    break;
                default:
                    break;
                }
                break;
            }
        }
    }

    // チェックボックスのItemListener
    class CalcItemListener implements ItemListener
    {
        // チェックボタンをクリック
        public void itemStateChanged( ItemEvent evt )
        {
            // The group's current selection decides the new radix, rather than the event's item.
            Checkbox c = radixGroup.getSelectedCheckbox();

            if( c == cb16 ){
                setRadix( RADIX_16 );
            }
            else if( c == cb10 ){
                setRadix( RADIX_10 );
            }
            else if( c == cb8 ){
                setRadix( RADIX_8 );
            }
            else if( c == cb2 ){
                setRadix( RADIX_2 );
            }
        }
    }
}
