/*
 * Holds one game's eleven string fields; the no-argument constructor sets each of them to an empty
 * string.
 */
package com.EltaTro.eltatro

class Game(
    val uid: String,
    val style: String,
    val iconUrl: String,
    val imageBackUrl: String,
    val title: String,
    val des:String,
    val video: String,
    val type: String,
    val company: String,
    val companyUrl:String,
    val gameUrl:String
) {
    constructor() : this ("","","","","","","","","","","")
}
