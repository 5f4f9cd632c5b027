package com.sydenix.agent.ui.screens.vente

import android.graphics.Bitmap
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.data.model.TicketLineWithOptions
import com.sydenix.agent.util.TicketShareUtil

/** What a created ticket shows when shared. */
data class TicketShareInfo(
    val ticketNo: String,
    val ticketId: String,
    val date: String,
    val tirageNom: String,
    val lignes: List<TicketLineWithOptions>,
    val total: Double,
    val agentNom: String,
    val borletteNom: String,
    val borletteSlogan: String?,
    val borletteTel: String?,
    val borletteAdresse: String?,
    val borletteLogoUrl: String?,
    val footerText: String?
)

internal fun PrintData.toShareInfo() = TicketShareInfo(
    ticketNo, ticketId, date, tirageNom, lignes, total, agentNom, borletteNom,
    borletteSlogan, borletteTel, borletteAdresse, borletteLogoUrl, footerText
)

internal fun buildShareData(ticketInfo: TicketShareInfo, logoBitmap: Bitmap?) = TicketShareUtil.TicketShareData(
    ticketNo = ticketInfo.ticketNo,
    ticketId = ticketInfo.ticketId,
    date = ticketInfo.date,
    tirageNom = ticketInfo.tirageNom,
    lignes = ticketInfo.lignes,
    total = ticketInfo.total,
    agentNom = ticketInfo.agentNom,
    borletteNom = ticketInfo.borletteNom,
    borletteSlogan = ticketInfo.borletteSlogan,
    borletteTel = ticketInfo.borletteTel,
    borletteAdresse = ticketInfo.borletteAdresse,
    footerText = ticketInfo.footerText,
    logo = logoBitmap
)
