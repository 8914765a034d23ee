/*
 * The start: does an applet viewer's part for <applet code="JVCalc" width="420" height="360">,
 * which no browser or viewer of today's JDK can host. It puts the real JVCalc into a Frame, sizes
 * it before init(), calls init() and start(), and on closing calls stop() and destroy().
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class JVCalcFrame
{
    // <applet> タグの width と height。
    static final int WIDTH = 420;
    static final int HEIGHT = 360;

    public static void main( String[] args )
    {
        final Frame frame = new Frame( "JVCalc" );
        final JVCalc applet = new JVCalc();

        // init() は getSize() で表示幅を決めるので、先に大きさを与える。
        applet.setSize( WIDTH, HEIGHT );
        applet.setPreferredSize( new Dimension( WIDTH, HEIGHT ) );
        frame.add( applet, "Center" );
        applet.init();
        applet.start();

        // ウィンドウを閉じるとアプレットを終了させる。
        frame.addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent evt )
            {
                applet.stop();
                applet.destroy();
                frame.dispose();
                System.exit( 0 );
            }
        } );
        frame.pack();
        frame.setVisible( true );
    }
}
