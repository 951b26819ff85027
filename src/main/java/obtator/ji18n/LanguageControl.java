/*
 * Resource bundle control that overrides nothing, so the default lookup rules apply.
 */
package obtator.ji18n;

import java.util.ResourceBundle;

final class LanguageControl extends ResourceBundle.Control
{
}
