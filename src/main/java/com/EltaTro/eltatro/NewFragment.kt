/*
 * Loads the children of the /games database node once, wraps each non-null game in a newGameItem,
 * and shows them in a three-column staggered grid. Tapping an item copies its game's fields into
 * the shared top-level variables and then opens DialogFragment. Long-pressing does the same copy
 * and also sends a share link, but only while dev equals "true". The read starts in
 * onActivityCreated, after onCreateView has inflated the layout whose recycler view the callback
 * fills.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class NewFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_new, container, false)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A single-value listener reads the node once, so later changes under /games do not
        // refresh the grid on their own.
        val ref = FirebaseDatabase.getInstance().getReference("/games")
        ref.addListenerForSingleValueEvent(object: ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The adapter is attached to the recycler view only after every child has been
                // added to it.
                val adapter = GroupAdapter<GroupieViewHolder>()
                snapshot.children.forEach {
                    // Children that deserialize to null are skipped.
                    val game = it.getValue(Game::class.java)
                    if (game != null) {
                        // Returning true marks the long press as consumed, even when dev is not
                        // "true" and nothing else happens.
                        adapter.setOnItemLongClickListener { item, view ->
                            if (dev == "true") {
                                // The cast holds because newGameItem is the only item type ever
                                // added to this adapter.
                                val helpItem = item as newGameItem
                                uid = helpItem.game.uid
                                styl = helpItem.game.style
                                iconUrl = helpItem.game.iconUrl
                                imageBackUrl = helpItem.game.imageBackUrl
                                gameTitle = helpItem.game.title
                                des = helpItem.game.des
                                video = helpItem.game.video
                                type = helpItem.game.type
                                company = helpItem.game.company
                                companyUrl = helpItem.game.companyUrl
                                gameUrl = helpItem.game.gameUrl
                                // Uri.encode percent-encodes each field so that ampersands, spaces
                                // or slashes inside a value cannot break the query; for example, a
                                // title "A&B" becomes A%26B.
                                shareUrl = "https://www.games.example?u=${Uri.encode(helpItem.game.uid)}&s=${Uri.encode(helpItem.game.style)}&ic=${Uri.encode(helpItem.game.iconUrl)}&im=${Uri.encode(helpItem.game.imageBackUrl)}&ti=${Uri.encode(helpItem.game.title)}&d=${Uri.encode(helpItem.game.des)}&v=${Uri.encode(helpItem.game.video)}&ty=${Uri.encode(helpItem.game.type)}&c=${Uri.encode(helpItem.game.company)}&cu=${Uri.encode(helpItem.game.companyUrl)}&g=${Uri.encode(helpItem.game.gameUrl)}"
                                val sendIntent: Intent = Intent().apply {
                                    action = Intent.ACTION_SEND
                                    putExtra(Intent.EXTRA_TEXT, shareUrl)
                                    // Inside apply, this type is the Intent's MIME type, not the
                                    // top-level type variable assigned above, because the
                                    // receiver's member wins name resolution.
                                    type = "text/plain"
                                }
                                startActivity(sendIntent)
                            }
                            true
                        }
                        adapter.setOnItemClickListener { item, view ->
                            val helpItem = item as newGameItem
                            // The game reaches the dialog only through these shared variables, not
                            // as an argument to DialogFragment, and they are all set before show
                            // is called.
                            uid = helpItem.game.uid
                            styl = helpItem.game.style
                            iconUrl = helpItem.game.iconUrl
                            imageBackUrl = helpItem.game.imageBackUrl
                            gameTitle = helpItem.game.title
                            des = helpItem.game.des
                            video = helpItem.game.video
                            type = helpItem.game.type
                            company = helpItem.game.company
                            companyUrl = helpItem.game.companyUrl
                            gameUrl = helpItem.game.gameUrl
                            val dialogFragment = DialogFragment()
                            // fragmentManager is null when the fragment is not attached, and in
                            // that case the !! throws.
                            dialogFragment.show(fragmentManager!!, "Dialog")
                        }
                        adapter.add(newGameItem(game))
                    }
                }
                // Uses three spans scrolling vertically; LinearLayoutManager.VERTICAL has the same
                // value as the staggered manager's own VERTICAL constant.
                val layoutManager =  StaggeredGridLayoutManager(3,LinearLayoutManager.VERTICAL)
                // A view destroyed before the read completes is left alone.
                view?.findViewById<RecyclerView>(R.id.recyclerview_new)?.layoutManager = layoutManager
                view?.findViewById<RecyclerView>(R.id.recyclerview_new)?.adapter = adapter
            }
            override fun onCancelled(error: DatabaseError) {
            }
        })
    }








    class newGameItem(var game:Game): Item<GroupieViewHolder>() {
        override fun getLayout(): Int {
            return R.layout.new_game_layout
        }
        override fun bind(viewHolder: GroupieViewHolder, position: Int) {
            val imageViewLayout = viewHolder.itemView.findViewById<ImageView>(R.id.imageViewLayout)
            // Blank icon URLs become null, so Picasso is never handed an empty path.
            Picasso.get().load(game.iconUrl.ifBlank { null }).into(imageViewLayout)
        }
    }

}
