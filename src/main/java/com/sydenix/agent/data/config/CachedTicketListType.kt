package com.sydenix.agent.data.config

import com.sydenix.agent.data.model.TicketListItem
import com.google.gson.reflect.TypeToken

/** Type Gson de la liste de tickets mise en cache. */
internal class CachedTicketListType : TypeToken<List<TicketListItem>>()
