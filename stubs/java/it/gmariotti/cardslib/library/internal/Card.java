// Stand-in for cardslib's Card (not served here): a card with an inner layout, a background, a click listener and an expand.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    private final Context context;
    final int innerLayout;
    Drawable background;
    OnCardClickListener onClickListener;
    CardExpand cardExpand;
    ViewToClickToExpand viewToClickToExpand;
    OnExpandAnimatorStartListener onExpandListener;
    OnCollapseAnimatorStartListener onCollapseListener;
    /**
     * Starts false and only the adapter's expand tap flips it; this stub has no setExpanded or
     * isExpanded as cardslib's Card does.
     */
    boolean expanded;

    public Card(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public Context getContext() {
        return context;
    }

    public void setBackgroundResource(Drawable drawable) {
        background = drawable;
    }

    public void setOnClickListener(OnCardClickListener listener) {
        onClickListener = listener;
    }

    public void addCardExpand(CardExpand expand) {
        cardExpand = expand;
    }

    public void setViewToClickToExpand(ViewToClickToExpand view) {
        viewToClickToExpand = view;
    }

    public void setOnExpandAnimatorStartListener(OnExpandAnimatorStartListener listener) {
        onExpandListener = listener;
    }

    public void setOnCollapseAnimatorStartListener(OnCollapseAnimatorStartListener listener) {
        onCollapseListener = listener;
    }

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnExpandAnimatorStartListener {
        void onExpandStart(Card card);
    }

    public interface OnCollapseAnimatorStartListener {
        void onCollapseStart(Card card);
    }
}
