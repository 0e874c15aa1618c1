// Stand-in for cardslib's CardHeader (not served here): holds the header's other-button drawable.
package it.gmariotti.cardslib.library.internal;

public class CardHeader {

    private int otherButtonDrawable;

    public int getOtherButtonDrawable() {
        return otherButtonDrawable;
    }

    public void setOtherButtonDrawable(int drawable) {
        otherButtonDrawable = drawable;
    }
}
