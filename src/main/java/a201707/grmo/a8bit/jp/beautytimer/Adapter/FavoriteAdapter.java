/*
 * Supplies the rows of a list view from a list of Favorites entries. The caller builds it with a
 * Context, which gives the LayoutInflater, then must hand in the list through setFavoriteList
 * before the view asks for any row. Count, item and id are all read by position from that one
 * list. getView inflates row_favorite, fills in the title and time text, and picks an icon
 * drawable from the entry's icon name, falling back to bunny for any name it does not know.
 */
package a201707.grmo.a8bit.jp.beautytimer.Adapter;

import a201707.grmo.a8bit.jp.beautytimer.R;
import a201707.grmo.a8bit.jp.beautytimer.common.Favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//お気に入りアダプタークラス
public class FavoriteAdapter extends BaseAdapter {
    //ひとつの行の情報を格納する
    ArrayList<Favorites> favoriteList;

    //XMLファイルを読み込むときに必要なもの
    LayoutInflater layoutInflater = null;
    //コンテキストを受け取る
    Context mContext;

    //コンストラクタを定義する
    public FavoriteAdapter(Context context){
        //コンテキストを受け取る
        mContext = context;
        //XMLファイルを読み込む
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //データを格納する
    public void setFavoriteList(ArrayList<Favorites> favoriteList){
        // Keeps the caller's list itself, not a copy, so every later call reads its current
        // contents; until this runs, getCount and the other methods would throw
        // NullPointerException on the null field.
        this.favoriteList = favoriteList;
    }

    @Override
    //１行じゃなく、全部でいくつかを返す
    public int getCount() {
        return favoriteList.size();
    }

    @Override
    //相手が欲しいと言う object を渡す（favoriteListのposition行目を返す）
    public Object getItem(int position) {
        return favoriteList.get(position);
    }

    @Override
    //相手が欲しいと言う id を渡す
    public long getItemId(int position) {
        // The row id comes from the entry's getId rather than from its position.
        return favoriteList.get(position).getId();
    }

    @Override
    //表示するViewを渡す
    public View getView(int position, View convertView, ViewGroup parent) {
        //view を生成する
        View view = layoutInflater.inflate(R.layout.row_favorite, parent, false);
        //タイトルを表示する
        TextView title = view.findViewById(R.id.title);
        title.setText(favoriteList.get(position).getTitle());
        //タイマーを表示する
        TextView time = view.findViewById(R.id.time);
        time.setText(favoriteList.get(position).getTime());
        //アイコンを表示する
        int hit = -1;
        // The icon name is first turned into a number from 1 to 6; any name matching no case
        // leaves hit at -1, and a null name would throw NullPointerException, since a switch on a
        // String calls hashCode.
        switch (favoriteList.get(position).getIcon()){
            case "kappumen":
                hit = 1;
                break;
            case "dinner":
                hit = 2;
                break;
            case "egg":
                hit = 3;
                break;
            case "heart":
                hit = 4;
                break;
            case "nabe":
                hit = 5;
                break;
            case "pencil":
                hit = 6;
                break;
        }
        // bunny is the fallback kept when hit is -1. For example, "nabe" gives hit 5 and so
        // R.drawable.nabe, while an unlisted name gives -1 and shows bunny.
        int resourceId = R.drawable.bunny;
        switch (hit) {
            case 1:
                resourceId = R.drawable.kappumen;
                break;
            case 2:
                resourceId = R.drawable.dinner;
                break;
            case 3:
                resourceId = R.drawable.egg;
                break;
            case 4:
                resourceId = R.drawable.heart;
                break;
            case 5:
                resourceId = R.drawable.nabe;
                break;
            case 6:
                resourceId = R.drawable.pencil;
                break;
        }
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(resourceId);

        // Each call inflates a fresh row and ignores convertView, so no values from an earlier row
        // can carry over.
        return view;
    }
}
