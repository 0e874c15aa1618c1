// Stand-in for cardslib's ViewToClickToExpand (not served here): the view whose tap expands a card (the whole card unless a view is set).
package it.gmariotti.cardslib.library.internal;

import android.view.View;

public class ViewToClickToExpand {

    View view;

    public static ViewToClickToExpand builder() {
        return new ViewToClickToExpand();
    }

    public ViewToClickToExpand highlightView(boolean highlight) {
        return this;
    }

    public ViewToClickToExpand setupCardElement(CardElementUI element) {
        return this;
    }

    public ViewToClickToExpand setupView(View view) {
        this.view = view;
        return this;
    }

    public enum CardElementUI {
        CARD
    }
}
