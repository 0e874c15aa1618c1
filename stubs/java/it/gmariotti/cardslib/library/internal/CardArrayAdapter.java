// Stand-in for cardslib's CardArrayAdapter (not served here): shows each card's inner layout, and its expand below it.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(card.background);
        View inner = inflater.inflate(card.innerLayout, layout, false);
        layout.addView(inner);
        card.setupInnerViewElements(layout, inner);
        if (card.onClickListener != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    card.onClickListener.onClick(card, view);
                }
            });
        }
        if (card.cardExpand != null) {
            final View expand = inflater.inflate(card.cardExpand.innerLayout, layout, false);
            layout.addView(expand);
            card.cardExpand.setupInnerViewElements(layout, expand);
            expand.setVisibility(card.expanded ? View.VISIBLE : View.GONE);
            View toClick = card.viewToClickToExpand != null && card.viewToClickToExpand.view != null ? card.viewToClickToExpand.view : layout;
            toClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles at once with no animation and calls the start listener right away;
                    // cardslib animates the expand and collapse.
                    card.expanded = !card.expanded;
                    expand.setVisibility(card.expanded ? View.VISIBLE : View.GONE);
                    if (card.expanded && card.onExpandListener != null)
                        card.onExpandListener.onExpandStart(card);
                    if (!card.expanded && card.onCollapseListener != null)
                        card.onCollapseListener.onCollapseStart(card);
                }
            });
        }
        return layout;
    }
}
