/*
 * Gives Kodein a type token for resolving the Gson instance used as the activity's serializer.
 */
package com.dradavia.personifyevents.presentation.eventDetails

import com.google.gson.Gson

import org.kodein.di.TypeReference

class GsonRef : TypeReference<Gson>()
