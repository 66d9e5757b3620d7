/*
 * Shows one Collection through a CollectionHolder that FavoriteCollectionAdapter reads, so
 * swapping holder.collection and notifying the adapter is enough to redraw. Groups are expanded
 * after setup and again after every edit so all parts stay open. The edit and delete buttons share
 * this activity as click listener and are told apart by view id.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.obtezo.zuoyeshenqi.afanti.adapter.FavoriteCollectionAdapter;
import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;
import com.obtezo.zuoyeshenqi.afanti.basicclass.CollectionHolder;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * 查看一道自己添加的错题：题目、答案和总结三组，可编辑或删除。
 * The note comes in the "COLLECTION" extra. Editing opens AddNewFavoriteActivity with it, and the
 * edited note comes back under the same key. Deleting goes through ShowNewFavoriteDeleteTask.
 */
public class ShowNewFavoriteActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    /**
     * The note on screen; replaced when an edit comes back.
     */
    Collection collection;
    private CollectionHolder holder;
    private ExpandableListView listView;
    private FavoriteCollectionAdapter adapter;

    private void expandGroups() {
        // Reads getGroupCount on every call, so it follows however many groups the adapter
        // reports.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btShowNewFavoriteEdit) {
            // Request code 26480 marks this edit; onActivityResult checks for the same number.
            startActivityForResult(new Intent(context, AddNewFavoriteActivity.class).putExtra("COLLECTION", collection), 26480);
        } else {
            // Any other id is the delete button, the only other view given this listener.
            new AlertDialog.Builder(context).setMessage("确定删除这道错题吗？")
                    .setPositiveButton("删除", new ShowNewFavoriteDeleteListener(this))
                    .setNegativeButton("取消", new ShowNewFavoriteCancelListener(this)).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit or any other request leaves the note untouched.
        if (requestCode == 26480 && resultCode == RESULT_OK) {
            collection = (Collection) data.getExtras().get("COLLECTION");
            // The adapter reads through the holder, so the holder must get the new note before
            // notifyDataSetChanged.
            holder.collection = collection;
            adapter.notifyDataSetChanged();
            expandGroups();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleWithBackButton("错题详情");
        setContentView(R.layout.activity_show_new_favorite);
        context = this;
        // Precondition: the starting intent carries a Collection under "COLLECTION".
        collection = (Collection) getIntent().getExtras().get("COLLECTION");
        holder = new CollectionHolder();
        holder.collection = collection;

        listView = (ExpandableListView) findViewById(R.id.elvShowNewFavorite);
        adapter = new FavoriteCollectionAdapter(context, holder);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ShowNewFavoriteGroupClickListener(this));
        expandGroups();
        findViewById(R.id.btShowNewFavoriteEdit).setOnClickListener(this);
        findViewById(R.id.btShowNewFavoriteDelete).setOnClickListener(this);
    }
}
