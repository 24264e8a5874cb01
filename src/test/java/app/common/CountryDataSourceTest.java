package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.teltenex.accounts.view.CountrySelectView;
import com.teltenex.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.account.Country;

/** The country list: what the selector lists, the chosen country, and each country's phone numbers. */
@RunWith(RobolectricTestRunner.class)
public class CountryDataSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theListedCountriesDecideWhichPhoneNumbersPass() {
        List<Country> countries = CountryDataSource.getCountries(context);
        CountrySelectView selector = (CountrySelectView) android.view.LayoutInflater.from(context)
                .inflate(R.layout.account_login_activity, null).findViewById(R.id.select_country_view);
        assertEquals(countries.size(), ((ListView) selector.findViewById(R.id.accounts_select_country_list)).getAdapter().getCount());
        assertEquals("+86", CountryDataSource.getCurrentCountry(context).getCode());

        assertTrue(CountryDataSource.isPhoneValid(context, "13812345678", "+86"));
        assertFalse(CountryDataSource.isPhoneValid(context, "12812345678", "+86"));
        assertEquals(context.getString(R.string.accounts_valid_phone_error_no_number), ShadowToast.getTextOfLatestToast());
        assertTrue(CountryDataSource.isPhoneValid(context, "51234567", "+852"));

        for (Country country : countries) {
            if (country.getCode().equals("+852")) {
                CountryDataSource.saveCurrentCountry(context, country);
            }
        }
        assertEquals("+852", CountryDataSource.getCurrentCountry(context).getCode());
    }
}
