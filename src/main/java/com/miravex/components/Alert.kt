/*
 * Renders an alert banner as a full-width row with a rounded background and a 1dp border. Its
 * colours come from an AlertStyle, which by default is picked from the variant. An optional icon
 * sits in its own column left of the text, and the title and description are stacked beside it.
 * Each slot receives its colour through ProvideTextStyle, so text inside the slots inherits it
 * without setting colour itself.
 */
package com.miravex.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke
import com.miravex.themes.komoTypography
import com.miravex.themes.radius

/**
 * The style default is computed from variant, so passing style explicitly makes variant have no
 * effect on colours.
 */
@Composable
fun Alert(
    modifier: Modifier = Modifier,
    variant: AlertVariant = AlertVariant.Default,
    style: AlertStyle = AlertDefaults.colors(variant),
    icon: (@Composable () -> Unit)? = null,
    title: @Composable () -> Unit,
    description: @Composable () -> Unit,
) {
    // Background and border are applied before padding, so the 16dp padding insets only the
    // content and never the border; the caller's modifier is applied first, outside all of these.
    Row(
        modifier = modifier
            .fillMaxWidth()
            // Announce changes politely to accessibility services
            .semantics { liveRegion = LiveRegionMode.Polite }
            .background(style.backgroundColor, shape = RoundedCornerShape(MaterialTheme.radius.md))
            .border(
                BorderStroke(1.dp, style.borderColors),
                shape = RoundedCornerShape(MaterialTheme.radius.md)
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // With no icon there is no column and no 12dp gap, so the text starts right at the row's
        // padding.
        if (icon != null) {
            Column(
                modifier = Modifier.padding(end = 12.dp)
            ) {
                // Only colour is given; ProvideTextStyle merges it into the current text style, so
                // other text attributes come from the surrounding style.
                ProvideTextStyle(
                    value = TextStyle(color = style.titleColor)
                ) {
                    icon()
                }
            }
        }

        Column {
            ProvideTextStyle(
                value = MaterialTheme.komoTypography.title.copy(color = style.titleColor)
            ) {
                title()
            }
            Spacer(modifier = Modifier.height(4.dp))
            ProvideTextStyle(
                value = MaterialTheme.komoTypography.body.copy(color = style.descriptionColor)
            ) {
                description()
            }
        }
    }
}
