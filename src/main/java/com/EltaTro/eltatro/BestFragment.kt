/*
 * Reads the /games node of Firebase Realtime Database once, after the fragment's activity is
 * created. Each child that maps onto Game becomes a bestGameItem in a Groupie adapter, and the
 * adapter is attached to recyclerview_best. onCreateView must have inflated fragment_best first,
 * because the recycler view is looked up in the fragment's view. A tap copies the game's fields
 * into uid, styl and the other shared variables and then shows a DialogFragment. A long press does
 * the same copy only when dev equals "true", and then sends a share link built from those fields.
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class BestFragment:Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The view is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to container itself.
        return inflater.inflate(R.layout.fragment_best, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?){
        super.onActivityCreated(savedInstanceState)

        // A single-value listener fires once, so later server changes do not refresh the list
        // until the fragment is recreated.
        val ref = FirebaseDatabase.getInstance().getReference("/games")
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A new adapter is built for each snapshot, so the list shown is replaced rather
                // than merged.
                val adapter = GroupAdapter<GroupieViewHolder>()
                snapshot.children.forEach{
                    // getValue returns null for a child that holds no data, and the null check
                    // skips such children.
                    val game = it.getValue(Game::class.java)
                    if (game != null) {
                        adapter.add(bestGameItem(game))
                        // Long press (developer mode only) shares a link describing the game
                        adapter.setOnItemLongClickListener{ item,view ->
                            if (dev=="true"){
                                // The listeners belong to the whole adapter, so the handler learns
                                // which game was pressed from the item argument, cast back to
                                // bestGameItem.
                                item as bestGameItem
                                uid = item.game.uid;styl =item.game.style; iconUrl = item.game.iconUrl; imageBackUrl = item.game.imageBackUrl; gameTitle = item.game.title; des = item.game.des; video = item.game.video; type = item.game.type; company = item.game.company; companyUrl = item.game.companyUrl; gameUrl = item.game.gameUrl;
                                // Each field is passed through Uri.encode, so characters such as
                                // &, = or spaces in a title or description cannot split the query.
                                // For example, the title "A&B" becomes "A%26B".
                                shareUrl = "https://www.games.example?u=${Uri.encode(uid)}&s=${Uri.encode(styl)}&ic=${Uri.encode(iconUrl)}&im=${Uri.encode(imageBackUrl)}&ti=${Uri.encode(gameTitle)}&d=${Uri.encode(des)}&v=${Uri.encode(video)}&ty=${Uri.encode(type)}&c=${Uri.encode(company)}&cu=${Uri.encode(companyUrl)}&g=${Uri.encode(gameUrl)}"
                                val sendIntent = Intent()
                                sendIntent.action = Intent.ACTION_SEND
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                                sendIntent.type = "text/plain"
                                // An ACTION_SEND intent with type text/plain lets the system route
                                // the link to any app that accepts plain text.
                                startActivity(sendIntent)
                            }

                            // Returning true marks the long press as consumed even outside
                            // developer mode, so it never falls through to a normal click.
                            true
                        }
                        adapter.setOnItemClickListener{item, view ->
                            item as bestGameItem
                            // The fields are assigned before show(), so the dialog that opens next
                            // sees this item's values.
                            uid = item.game.uid;styl =item.game.style; iconUrl = item.game.iconUrl; imageBackUrl = item.game.imageBackUrl; gameTitle = item.game.title; des = item.game.des; video = item.game.video; type = item.game.type; company = item.game.company; companyUrl = item.game.companyUrl; gameUrl = item.game.gameUrl;
                            // fragmentManager!! throws if the fragment is no longer attached when
                            // the tap arrives.
                            DialogFragment().show(fragmentManager!!,"Dialog")
                        }
                    }
                }
                if (adapter != null) {
                    // A fragment whose view is already gone when the data arrives is left alone.
                    val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerview_best)
                    recyclerView?.adapter = adapter
                }

            }
            override fun onCancelled(error: DatabaseError) {

            }
        })
    }

    /**
     * getLayout picks the row layout, and bind refills the same recycled row views each time a
     * game scrolls into place.
     */
    class bestGameItem (var game:Game): Item<GroupieViewHolder>() {
        override fun getLayout(): Int {
            return R.layout.best_game_layout
        }
        override fun bind(viewHolder: GroupieViewHolder, position: Int) {
            val itemView = viewHolder.itemView
            val textView = itemView.findViewById<TextView>(R.id.textViewGame)
            textView.text = game.des
            // With style "S" the image goes to imageViewBack and limageViewBack is hidden, and "R"
            // does the reverse. Any other style leaves both visibilities as the recycled row last
            // had them.
            if(game.style=="S"){
                // ifBlank turns "" or spaces into null, because Picasso rejects an empty path but
                // treats null as no image.
                Picasso.get().load(game.imageBackUrl.ifBlank { null }).into(itemView.findViewById<ImageView>(R.id.imageViewBack))
                itemView.findViewById<ImageView>(R.id.imageViewBack).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.limageViewBack).visibility = View.GONE
            }else if (game.style=="R"){
                Picasso.get().load(game.imageBackUrl.ifBlank { null }).into(itemView.findViewById<ImageView>(R.id.limageViewBack))
                itemView.findViewById<ImageView>(R.id.limageViewBack).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.imageViewBack).visibility = View.GONE
            }
        }
    }
}
