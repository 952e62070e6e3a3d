/*
 * Feeds a RecyclerView with one two-column row for each part of speech, with its meanings joined
 * into one line, then a blank separator row, then one row for each extra string, split at a hyphen
 * into label and value. The two lists given to the constructor are read again on every bind, so a
 * change to their size needs the adapter to be notified before the next layout.
 */
package com.fensano.chinese.main.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.main.find.model.bean.JinShanTranslationBean;

import java.util.List;

public class WordPartsAdapter extends RecyclerView.Adapter<WordPartsAdapter.PartsViewHolder>{
    private Context context;
    private List<String> extraItems;
    private List<JinShanTranslationBean.SymbolsBean.PartsBean> parts;

    public WordPartsAdapter(List<String> extraItems,
                            List<JinShanTranslationBean.SymbolsBean.PartsBean> parts,
                            Context context){
        this.extraItems = extraItems;
        this.parts = parts;
        this.context = context;
    }
    @Override
    public PartsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the root's XML layout parameters, and every row uses
        // this one layout whatever the view type.
        View view = View.inflate(context, R.layout.item_translation_jinshan, null);
        PartsViewHolder holder = new PartsViewHolder(view);
        return holder;
    }

    // Rows: the parts of speech, then one blank row, then the "name-content" extra items.
    @Override
    public void onBindViewHolder(PartsViewHolder holder, int position) {
        if (position<parts.size()){
            holder.partName.setText(parts.get(position).part);
            List<String> means = parts.get(position).means;
            StringBuilder s =new StringBuilder();
            // Joins the meanings with a semicolon and two spaces, with none after the last, so [a,
            // b] gives "a;  b" and an empty meanings list leaves the text blank.
            for (int i = 0; i < means.size(); i++) {
                if (i==means.size()-1){
                    s.append(means.get(i));
                }else {
                    s.append(means.get(i)+";" +"  ");
                }
            }
            holder.meaningText.setText(s.toString());
        }else if (position >=parts.size() && position<parts.size()+1) {
            holder.meaningText.setText("");
            holder.partName.setText("");
        }else {
            // Extra items start one past the separator, so with 3 parts position 4 reads
            // extraItems.get(0) and position 5 reads extraItems.get(1).
            String extra = extraItems.get(position-parts.size()-1);
            String[] s = extra.split("-");
            // Entries that do not split into exactly two pieces, such as "a-b-c", show a blank
            // row.
            if(s.length==2) {
                holder.partName.setText(s[0] + ":");
                holder.meaningText.setText(s[1]);
            } else {
                holder.partName.setText("");
                holder.meaningText.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts each list, treating a null one as empty, plus one for the separator; with no data
        // at all the count is still 1.
        return (extraItems==null?0:extraItems.size())
                +(parts==null?0:parts.size())+1;
    }

    static class PartsViewHolder extends  RecyclerView.ViewHolder{
        TextView partName;
        TextView meaningText;

        public PartsViewHolder(View itemView) {
            super(itemView);
            partName = (TextView)itemView.findViewById(R.id.tv_name);
            meaningText = (TextView)itemView.findViewById(R.id.tv_content);
        }
    }
}
