/*
 * Gives Kodein a type token for resolving the IImageFetcherFactory the activity uses to load
 * images.
 */
package com.dradavia.personifyevents.presentation.eventDetails

import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory

import org.kodein.di.TypeReference

class ImageFetcherFactoryRef : TypeReference<IImageFetcherFactory>()
