package com.sydenix.agent.data.config

import com.sydenix.agent.data.model.Tirage
import com.google.gson.reflect.TypeToken

/** Type Gson de la liste de tirages mise en cache. */
internal class CachedTiragesType : TypeToken<List<Tirage>>()
