/*
 * Supplies the rows of a list view from a list of Items entries, following the same steps as the
 * favorites adapter. It is built with a Context for its LayoutInflater and needs setItemList
 * before the view asks for rows. Count, item and id come straight from that list by position.
 * getView inflates row_item, shows only the title, logs the icon name, and maps that name to a
 * drawable through a number, with alarm as the fallback.
 */
package a201707.grmo.a8bit.jp.beautytimer.Adapter;

import a201707.grmo.a8bit.jp.beautytimer.R;
import a201707.grmo.a8bit.jp.beautytimer.common.Items;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//アイテムリストのアダプタークラス
public class ItemAdapter extends BaseAdapter {
    //渡される情報を受け取る
    ArrayList<Items> itemList;

    //XMLファイルを読み込むときに必要なもの
    LayoutInflater layoutInflater = null;
    //コンテキストを受け取る
    Context context;

    //コンストラクタを定義する
    public ItemAdapter(Context context) {
        //自分のコンテキストを格納
        this.context = context;
        //XMLファイルを読み込む
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    //itemListをセットする
    public void setItemList(ArrayList<Items> itemList) {
        // Stores a reference to the caller's list; every other method reads this field, so it must
        // be set before the adapter is used.
        this.itemList = itemList;
    }

    @Override
    //１行じゃなく、全部でいくつかを返す
    public int getCount() {
        return itemList.size();
    }

    @Override
    //相手が欲しいと言う object を渡す（itemListのposition行目を返す）
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    //相手が欲しいと言う id を渡す
    public long getItemId(int position) {
        // The id is the entry's own getId value, and an out-of-range position throws
        // IndexOutOfBoundsException from the list.
        return itemList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //view を生成する
        View view = layoutInflater.inflate(R.layout.row_item, parent, false);
        //タイトルを表示する
        TextView title = view.findViewById(R.id.title);
        title.setText(itemList.get(position).getTitle());

        //アイコンを表示する
        Log.d("ItemAdapter", "アイコン:" + itemList.get(position).getIcon());
        // hit starts at -1 so that a name matching none of the seven cases reaches the default
        // below; unlike the favorites rows, bunny has its own case here, number 0.
        int hit = -1;
        // A null icon name would be logged as null just above and then throw NullPointerException
        // at this String switch.
        switch (itemList.get(position).getIcon()){
            case "bunny":
                hit = 0;
                break;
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
        // alarm stays only when hit is -1. For example, "bunny" gives 0 and R.drawable.bunny,
        // "egg" gives 3 and R.drawable.egg, and an unlisted name shows alarm.
        int resourceId = R.drawable.alarm;
        switch (hit) {
            case 0:
                resourceId = R.drawable.bunny;
                break;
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
        // The image view is looked up by imageViewIcon inside the newly inflated row.
        ImageView imageView = view.findViewById(R.id.imageViewIcon);
        imageView.setImageResource(resourceId);

        // A new row is inflated on every call, and convertView is never reused.
        return view;
    }
}
