/*
 * Top-level mutable values shared across the app; NewFragment writes the selected game's fields
 * here.
 */
@file:JvmName("SDKt")

package com.EltaTro.eltatro

var ver = 4

var shareUrl = ""
var uid = ""
var styl = ""
var iconUrl = ""
var imageBackUrl = ""
var gameTitle = ""
var des = ""
var video = ""
var type = ""
var company = ""
var companyUrl = ""
var gameUrl = ""
var Name  = ""
var dev  = ""
var DL = ""
