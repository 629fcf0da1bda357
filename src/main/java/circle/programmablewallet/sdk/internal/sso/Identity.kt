/*
 * Holds the provider, name, email and avatar strings of an identity, all nullable and defaulting
 * to null. It can be passed as a Parcelable or converted to and from JSON with Moshi.
 * writeToParcel writes the four strings in a fixed order, and ParcelCreator reads them back in
 * that same order, so the two must change together. The companion builds one shared Moshi adapter
 * when the class loads and uses it once to produce EMPTY_JSON.
 */
package circle.programmablewallet.sdk.internal.sso

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

@JsonClass(generateAdapter = true)
internal class Identity (
        @Json(name = "provider")
        var provider: String? = null,

        @Json(name = "name")
        var name: String? = null,

        @Json(name = "email")
        var email: String? = null,

        @Json(name = "avatar")
        var avatar: String? = null
        ): Parcelable {
        
        override fun describeContents(): Int {
                return 0
        }
        
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(this.provider)
                dest.writeString(this.name)
                dest.writeString(this.email)
                dest.writeString(this.avatar)
        }

        class ParcelCreator : Parcelable.Creator<Identity> {
                override fun createFromParcel(parcel: Parcel): Identity {
                        return Identity(
                                ((parcel.readString())),
                                ((parcel.readString())),
                                ((parcel.readString())),
                                ((parcel.readString()))
                        )
                }
        
                override fun newArray(size: Int): Array<out Identity?> {
                        return arrayOfNulls(size)
                }
        }
        
        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Identity> = ParcelCreator()
                private val MOSHI = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
                private val JSON_ADAPTER = MOSHI.adapter(Identity::class.java)
                
                /**
                 * Holds all four keys with empty-string values, written in the order provider,
                 * name, email, avatar. addLast places the reflective Kotlin factory after Moshi's
                 * built-in lookups.
                 */
                val EMPTY_JSON: String = JSON_ADAPTER.toJson(
                        Identity("", "", "", "")
                )
        }
}
