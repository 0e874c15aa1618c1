// Stand-in for cardslib's CardExpand (not served here): the layout shown below a card when it is expanded.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CardExpand {

    private final Context context;
    final int innerLayout;

    public CardExpand(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public Context getContext() {
        return context;
    }
}
