/*
 * Copies the fields of a BorletteInfo into MutablePreferences under the AuthRepository keys, so
 * one edit block updates the whole borlette profile together.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.sydenix.agent.data.model.BorletteInfo

/**
 * The id and the mariage-gratuit flag are stored as strings through toString, so code that reads
 * them must parse them back.
 */
internal suspend fun MutablePreferences.saveBorletteInfo(borlette: BorletteInfo) {
    set(AuthRepository.KEY_BORLETTE_ID, borlette.id.toString())
    set(AuthRepository.KEY_BORLETTE_NOM, borlette.nom)
    set(AuthRepository.KEY_BORLETTE_SLOGAN, borlette.slogan)
    set(AuthRepository.KEY_BORLETTE_TEL, borlette.telephone)
    set(AuthRepository.KEY_BORLETTE_ADRESSE, borlette.adresse)
    set(AuthRepository.KEY_BORLETTE_LOGO, borlette.logoUrl)
    set(AuthRepository.KEY_TICKET_FOOTER_TEXT, borlette.ticketFooterText)
    // Programme gratuit
    set(AuthRepository.KEY_MARIAGE_GRATUIT_ACTIF, borlette.mariageGratuitActif.toString())
    set(AuthRepository.KEY_MARIAGE_GRATUIT_MONTANT, borlette.mariageGratuitMontant)
}
