/*
 * Shows the games stored under the /games database path as image tiles in a RecyclerView and lets
 * the user open or share one. When the activity is created, a single read of /games turns each
 * child into a Game. Each Game is wrapped in a gameHomeItem and added to a Groupie adapter. A tap
 * copies the game's fields into the shared properties uid, styl, iconUrl and the rest, then shows
 * the package's DialogFragment, so those properties must be set before the dialog opens. A long
 * press builds a share link from the same fields, but only when dev equals "true".
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.xwray.groupie.OnItemLongClickListener

class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The read is started each time the host activity is created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        var pathGame = FirebaseDatabase.getInstance().getReference("/games")
        // A single-value read fetches the data once, so games added or changed later do not show
        // until the fragment is created again.
        pathGame.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val adapter = GroupAdapter<GroupieViewHolder>()
                // A child that deserializes to null is skipped, so an empty or malformed /games
                // node leaves the list empty.
                snapshot.children.forEach {
                    var game = it.getValue(Game::class.java)
                    if (game != null) {
                        adapter.add(gameHomeItem(game))
                        // Both branches return true, which consumes the long press whether or not
                        // a share happens.
                        adapter.setOnItemLongClickListener(object: OnItemLongClickListener {
                            override fun onItemLongClick(item: Item<*>, view: View): Boolean {
                                // Sharing a game link is only available in developer mode
                                if(dev=="true") {
                                    // These assignments copy the same fields as the tap handler,
                                    // so the shared properties hold the long-pressed game even
                                    // when no dialog follows.
                                    val gameItem = item as gameHomeItem
                                    uid=gameItem.game.uid
                                    styl=gameItem.game.style
                                    iconUrl=gameItem.game.iconUrl
                                    imageBackUrl=gameItem.game.imageBackUrl
                                    gameTitle =gameItem.game.title
                                    des=gameItem.game.des
                                    video=gameItem.game.video
                                    type= gameItem.game.type
                                    company= gameItem.game.company
                                    companyUrl= gameItem.game.companyUrl
                                    gameUrl= gameItem.game.gameUrl

                                    // Each field is passed through Uri.encode so reserved
                                    // characters cannot break the query. For example, a title of
                                    // "A & B" becomes "A%20%26%20B" instead of starting a new
                                    // parameter at "&".
                                    shareUrl = "https://www.game-share.example" +
                                            "?u=" + Uri.encode(gameItem.game.uid) +
                                            "&s=" + Uri.encode(gameItem.game.style) +
                                            "&ic=" + Uri.encode(gameItem.game.iconUrl) +
                                            "&im=" + Uri.encode(gameItem.game.imageBackUrl) +
                                            "&ti=" + Uri.encode(gameItem.game.title) +
                                            "&d=" + Uri.encode(gameItem.game.des) +
                                            "&v=" + Uri.encode(gameItem.game.video) +
                                            "&ty=" + Uri.encode(gameItem.game.type) +
                                            "&c=" + Uri.encode(gameItem.game.company) +
                                            "&cu=" + Uri.encode(gameItem.game.companyUrl) +
                                            "&g=" + Uri.encode(gameItem.game.gameUrl)

                                    // ACTION_SEND with a text/plain type lets the system offer
                                    // every app that accepts shared text.
                                    val sendIntent = Intent().apply {
                                        action = Intent.ACTION_SEND
                                        putExtra(Intent.EXTRA_TEXT, shareUrl)
                                        type = "text/plain"
                                    }
                                    startActivity(sendIntent)
                                }
                                return true
                            }
                        })

                        // The shared properties are written before the dialog is shown so that the
                        // dialog finds this game's values when it opens.
                        adapter.setOnItemClickListener { item, view ->
                            val gameItem = item as gameHomeItem
                            uid=gameItem.game.uid
                            styl=gameItem.game.style
                            iconUrl=gameItem.game.iconUrl
                            imageBackUrl=gameItem.game.imageBackUrl
                            gameTitle =gameItem.game.title
                            des=gameItem.game.des
                            video=gameItem.game.video
                            type= gameItem.game.type
                            company= gameItem.game.company
                            companyUrl= gameItem.game.companyUrl
                            gameUrl= gameItem.game.gameUrl
                            val dialogFragment = DialogFragment()
                            // The !! throws if the fragment has already been detached from its
                            // manager when the tap arrives.
                            dialogFragment.show(fragmentManager!!, "Dialog")
                        }
                    }
                }
                if(adapter != null){
                    // The data arrives asynchronously, so a view destroyed before the read
                    // completes gets no adapter.
                    view?.findViewById<RecyclerView>(R.id.recyclerViewHome)
                        ?.adapter = adapter
                }
            }

            override fun onCancelled(error: DatabaseError) {

            }
        })
    }

    /**
     * Binds one Game to the home_item layout, which shows only its background image.
     */
    class gameHomeItem(var game: Game): Item<GroupieViewHolder>() {

        override fun bind(viewHolder: GroupieViewHolder, position: Int) {
            // A blank URL is turned into null because Picasso throws on an empty path string,
            // while a null path only clears the request and leaves the view without a loaded
            // image.
            Picasso.get().load(game.imageBackUrl.ifBlank { null }).into(viewHolder.itemView.findViewById<ImageView>(R.id.imageViewHomeItem))
        }

        override fun getLayout(): Int {
            return R.layout.home_item
        }
    }
}
