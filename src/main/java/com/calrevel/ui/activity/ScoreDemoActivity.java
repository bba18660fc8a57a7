/*
 * Displays a fixed sample score through the ordinary score screen. The embedded JSON is parsed
 * with Gson into a Score, stored in the shared JellyApp.currentScore slot, and only then is the
 * inherited ScoreActivity setup run. Nothing is fetched over the network, so every launch shows
 * the same data.
 */
package com.calrevel.ui.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.calrevel.JellyApp;
import com.calrevel.model.Score;

/**
 * Only onCreate is overridden, so the change from the parent is just where the score comes from.
 */
public class ScoreDemoActivity extends ScoreActivity {
    /**
     * Sample payload in the shape of a score record, including one track and its uploader. Gson
     * fills only the keys that match fields declared on Score and skips the others, so extra keys
     * here are harmless. The long track score string is carried as an opaque value and is not
     * interpreted in this class.
     */
    String scoreJson = "{\"artist_id\": \"497084\", \"artist_name\": \"Adele\", \"artist_url\": \"/artist/adele/497084\", \"chords\": null, \"cover\": null," +
            "\"dislikes_count\": 0, \"dmca\": false, \"id\": \"50a36b320be587655186eb08\", \"image\": \"//cdn.example/media/img/1f9ae8cd132f6065da90896ba1188ad8.png\", \"last_modified\": \"2013-11-21T11:24:10.901\", " +
            "\"likes_count\": 33, \"resource_uri\": \"/api/v1.2/score/50a36b320be587655186eb08\", \"song_id\": \"12031629\", \"song_name\": \"Someone Like You\", \"tempo\": 66, " +
            "\"tracks\": [{\"difficulty\":2, \"id\": \"P1\", \"midi\": 0, \"resource_uri\": null, \"score\": \"QlpoOTFBWSZTWW2nxQ8ABDZfgEQQWof/5z0h3Q4//9/vYAzivMXvuxanVbt20AdBu3ZmrmtVbp3WDrbVpIbA+Gmkaap5JqaPSeTUNNAAAAAAeoEiCak2qKZlB6jyjIAMgAA0Aw5piYCNMCMIwAAABMIwEJRJSTQep6TQNGQANAAAAARJE1TGpPJNpNMRoAAAGjTQMmgKihJoRTxqmZJpiNABoAAAAgERAAMIn1HhlttvN1rNmuzEm9mEJPNouVkILyJSjzpNmoxDzzzqAoURME54WhVwEKhjFcK1VSH0LKsECr+QgDQDSJx0KmxlsnGUq9OWJyHxWJVFCqtGFOdJJAYnOVc2LnnUhxmp4OcriNbmp8Rrbk8iVV3MxVUZwmVV3izTOXIMlo1M2cBLrxAIiABeAqAUKgGYnghB+hyD9Q7CPcVV7OzkqTvqnMMFCAQE/MFTVg4Dg7vLpbFQV4/B2EdWGplOpxtaJelpQYK1FihF6VkrueMpQVC0ppDTGmpDT4tytKFwtLEy8xYmJkjHA9OEySSYLgLLuh4dexp0a5OD+9J24Gt16xezvNrkpiXb2CQLMZZdNB2zjIpBtooAiZm2V7CTKxDNhmxMZYSNJ7jo9x3dMu+RUvGsYtMNO3Dbly6YoYeGz8z2w2HZ3mHSH2nt+gdxkiIlaaGgp5BoM3JBYhRoFeVysFHI5UnI00GsU22TkaSjCP/j+j9oU9nui9HsaO9FiQTDG2zoyAbQ17OSnhFPmISxMnm4b0bE0nx4TMNUktwSahLIVQMOQ8DfRby8gJReOiE2O9xrTqbu8DRyrgTgSwsKVu5uAzOU4zEzEb6m+lLtrjjHHTarw3hGTMkFqSyQWtHUGEuDcHThNDqxYDCoYVIbXQGSLkacThEMTm5yudxnw3xs4QjJBeTmhDUDiIZKlKEBjqcNaWkG6VnnkXImN9qTNkddQxDZFJXNxkOrU2RDSsQ11mVLviOubnmaur9/2j/QpZ3EDGM52PgMY+vsERERD83YiIiI5vfOGNXCqqnTOHXjltNLM4YVVVVVVVCEg2juazdDNuaSBihpi7GWp1XcnZEOD6PXHhUgTLoud3PE0NPxHYPjxfW6++Zvj7Jhl3PUUq+os+W2xLUgeRx3Mf1Y0gmJCh4zBwDInzDFzJOc7bRRSToyU1XDpIEAQYk5AacZ4HE5tpxI8nMKdOkLMzAfEyWczMOfETIpmSCCHihnM5lHruQ9TvWe3TrEabxl5RBHg6YIrqY4wTxtxxMmM7QV13hJ12HrAePXvesycbkBQ0mgJuvMDxTpmKggnXULHA2DGDjY86deJ1DI9dFAVIiZmbqYhxMktxETE0QhFIChUShSjVbmTFEQdOwXKx4eHIKSZK0V07PF3gVgPIQgGBIqiqUNAD4kqyJwe8PPI5zPGAgrnNsZccMG47lwnbOh25yzjnNwoqLuAB8nnmApAp5NzAvhlsbajOlxoqJtQzqZVbdRRkmFsDk3AIhBgwGAzA7Tnjv7zHa2CaJmSSIJiWg7zBzY3Yxe7d8faQH3nUfIx5SbYxjPP5z6t91xOpdatw6PFZRjEx5R5+XjNIl3i8SbBsyFqeElZRkEyGBd4pYwlx8jSFHI1jBoGWDIE3AcZSJJDEPO3V9dKJ4B6DkQyMMQwSD0HKkckOSl6mA8rEHfD0kBDbQ9EPvgJ1qbG7qQcQN0gYJGQ63XkPg49Aca4Pg+qriHg+DiwA2BI0gh2NtGauSLgttxqFBEuQ4ZOJK4aYJMSGBrKZJZNNGBI4G2SZkMkYbt01iVoxJhJGkyiyQug8ThKDAXAempL2OPeFqaSKqFk3svIev0vTPRjo21u4w6csLcrWux2LsGAb7dxPUb6jWrrCBBk1dVEzWjD7SdXPrZxDEsZUMRhnOazLLUbjqVCOnOzZRurjZhYgyXeZiEnMW0FMQcLagQ1YAbsk9+pxcdm+/FnN1rg4Jvnk1l9OMu+l3HC4QMXaHYSlKYMYwauYjBpKDlcxySD5+zSG1YCZhEIQZIEYsGqz0Z56s6tWeWKx7WPeIkkhSJQwSrTQyRMswrQhSUpMyQ0ERBMwtIUN+qeLqvfe/JJFWdqmFiB9XK97gToi2EkrzKhKF+opF5v41kQQn0j4TgD4JGegDTLSVBwlSRaEtixSIthS0ikwUKtNUhS0sVAFCTfOIMEhDATMhwDKamShQaESqEKVIhClUoVoBPpB8gwBpVgU8hoROwlJNRQNPAl0QyAwypJCJENEU3U9YODpNAq5Y6D+B3hTAG+NdQG6IHsfeUKGhqlKEColpH4BT28UnVlCcyNm8JLFsQ3WJHbZKoVKIqwgkGKjIg4Fwb5A4Q3B8hghkH0kgNCaV01TEhDANo85mL19oo2YC9c1VpAuEVgusihmAPfJpVCCAWmJEoWlH/ZOSchunlkg/JJ1Ox5eDvSUZb6PteN6k+RPogPtA9xUq+6VGIuOHDAUREyBCQlNCvReCmE6QmaE0lQtO48g4vOfsk7PMeMewMn1Dok/oefytzxDB2LiWyyWy1VMTEIFGliKBk2AgImyTnOCgKMzls2YJpIIIESYJQYATYxRME5hDWQhCChCQck4nDJjDGpSCFhMjRR+3gLyI5BSK8pQUcdzAZCdYu0XBRhHi0bD+4Y4Zevib/3u8RuO/o826p4HY/wU/16ehzJ+56eZ3Dsef0LJS1bU6JNJOQ8P9UVUVRVRVFWPPsO04DlU05pPaoQMFkkR8B7TuXrN+91P+PRlU9McclScut7JyHxJOLce+do8DunZJ8B4Qg8lkfmnaMsxFsInAu5IpwoSDbT4oeA\", \"tabs\": false, \"title\": \"Piano\", \"volume\": 127}], " +
            "\"ukulelize\": null, \"url\": \"/sheet-music-tabs/adele/someone-like-you/50a36b320be587655186eb08\", \"user\": " +
            "{\"avatar\": \"https://avatars.example/user/picture?width=300&height=300\", \"cover\": \"/static/img/default.jpg\", \"first_name\": \"Alex\", \"id\": \"5a0000000000000000000001\", \"last_name\": \"Martin\", \"name\": \"Alex Martin\", \"points\": 131, \"premium\": false, \"resource_uri\": \"/api/v1.2/user/5a0000000000000000000001\", \"small_avatar\": \"https://avatars.example/user/picture?width=50&height=50\", \"url\": \"/profile/5a0000000000000000000001\"}, " +
            "\"user_disliked\": false, \"user_liked\": false, \"user_rating\": null, \"views_count\": 7876}";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fresh Score is parsed on every onCreate, including when the system recreates the
        // activity, so each instance gets its own object. The JSON is constant, so parsing either
        // always succeeds or always throws a JsonSyntaxException.
        Score score = new Gson().fromJson(scoreJson, Score.class);
        // ScoreActivity reads its score from here.
        JellyApp.currentScore = score;
        // The parent's onCreate runs after the assignment, so the score is already in place for
        // whatever that setup reads. Swapping the two lines would let the parent see whichever
        // score was stored before.
        super.onCreate(savedInstanceState);
    }
}
