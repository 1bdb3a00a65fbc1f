/*
 * Defines each stage the episode viewer can be in as a sealed hierarchy, with every subclass
 * Parcelable so a state can be written into a Parcel and rebuilt. Subclasses that carry data write
 * their fields in a fixed order in writeToParcel, and their nested creator reads them back in the
 * same order, so adding or reordering a field means changing both methods together. Enum fields
 * travel as their constant name and are restored with valueOf. The two singleton objects write
 * only an int marker, and their creators hand back the existing instance rather than building a
 * new one.
 */
package com.naver.linewebtoon.episode.viewer.viewmodel

import android.os.Parcel
import android.os.Parcelable
import com.naver.linewebtoon.download.FileDownload
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData

sealed class ViewerState : Parcelable {

    /**
     * Title info is known but episode details are not yet; the fan-translation viewer sets it just
     * before requesting the episode.
     */
    class TitleLoaded(val viewerData: EpisodeViewerData) : ViewerState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(viewerData, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TitleLoaded> = TitleLoadedCreator()
        }

        class TitleLoadedCreator : Parcelable.Creator<TitleLoaded> {
            override fun createFromParcel(parcel: Parcel): TitleLoaded {
                // Reading uses this class's class loader to resolve the EpisodeViewerData type;
                // the non-null assertion turns a null read into a NullPointerException.
                return TitleLoaded(parcel.readParcelable(TitleLoaded::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<TitleLoaded?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds the viewer data while an age-grade notice is shown instead of the episode; the
     * fan-translation viewer stops loading at this state.
     */
    class AgeGradeNotice(val viewerData: EpisodeViewerData) : ViewerState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(viewerData, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AgeGradeNotice> = AgeGradeNoticeCreator()
        }

        class AgeGradeNoticeCreator : Parcelable.Creator<AgeGradeNotice> {
            override fun createFromParcel(parcel: Parcel): AgeGradeNotice {
                return AgeGradeNotice(parcel.readParcelable(AgeGradeNotice::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<AgeGradeNotice?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Product(
        val viewerData: EpisodeViewerData,
        val target: WebtoonViewerViewModel.ProductTarget,
        val category: String = ""
    ) : ViewerState() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes viewer data, then the target's enum name, then category, and createFromParcel
         * reads the same three in that order; a stored name that no longer matches any
         * ProductTarget constant makes valueOf throw IllegalArgumentException on read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(viewerData, flags)
            parcel.writeString(target.name)
            parcel.writeString(category)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Product> = ProductCreator()
        }

        class ProductCreator : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): Product {
                // Argument order must match the write order above; category cannot be null here
                // because the property is a non-null String, so the assertion on the second
                // readString holds for parcels written by this class.
                return Product(
                    parcel.readParcelable(Product::class.java.classLoader)!!,
                    WebtoonViewerViewModel.ProductTarget.valueOf(parcel.readString()!!),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Reward(val viewerData: EpisodeViewerData, val rewardType: ChallengeViewerViewModel.RewardType) : ViewerState() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same scheme as Product without a category: viewer data first, then the reward type's
         * enum name, restored by valueOf in RewardCreator.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(viewerData, flags)
            parcel.writeString(rewardType.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Reward> = RewardCreator()
        }

        class RewardCreator : Parcelable.Creator<Reward> {
            override fun createFromParcel(parcel: Parcel): Reward {
                return Reward(
                    parcel.readParcelable(Reward::class.java.classLoader)!!,
                    ChallengeViewerViewModel.RewardType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<Reward?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike the other data states, it carries download info rather than viewer data, written and
     * read as a single Parcelable.
     */
    class Asset(val downloadInfo: FileDownload) : ViewerState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(downloadInfo, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Asset> = AssetCreator()
        }

        class AssetCreator : Parcelable.Creator<Asset> {
            override fun createFromParcel(parcel: Parcel): Asset {
                return Asset(
                    parcel.readParcelable(Asset::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<Asset?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Title and episode details are both present; the fan-translation viewer sets it after merging
     * them and caching the result.
     */
    class ViewerDataLoaded(val viewerData: EpisodeViewerData) : ViewerState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(viewerData, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ViewerDataLoaded> = ViewerDataLoadedCreator()
        }

        class ViewerDataLoadedCreator : Parcelable.Creator<ViewerDataLoaded> {
            override fun createFromParcel(parcel: Parcel): ViewerDataLoaded {
                return ViewerDataLoaded(parcel.readParcelable(ViewerDataLoaded::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<ViewerDataLoaded?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Starting state; the fan-translation viewer requests the title again while the state still
     * equals this object.
     */
    object Init : ViewerState() {
        override fun describeContents(): Int {
            return 0
        }

        // Only a presence marker is written; the singleton itself is restored on read
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Init> = InitCreator()

        class InitCreator : Parcelable.Creator<Init> {
            override fun createFromParcel(parcel: Parcel): Init? {
                // Returns null only for a 0 marker, which writeToParcel never writes, so a parcel
                // produced by this object always yields the same Init instance and identity
                // comparisons such as the one in the viewer keep working.
                return if (parcel.readInt() == 0) null else Init
            }

            override fun newArray(size: Int): Array<Init?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Ending state, parcelled exactly like Init: the marker 1 on write and the shared Finish
     * instance on read.
     */
    object Finish : ViewerState() {
        override fun describeContents(): Int {
            return 0
        }

        // Only a presence marker is written; the singleton itself is restored on read
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Finish> = FinishCreator()

        class FinishCreator : Parcelable.Creator<Finish> {
            override fun createFromParcel(parcel: Parcel): Finish? {
                return if (parcel.readInt() == 0) null else Finish
            }

            override fun newArray(size: Int): Array<Finish?> {
                return arrayOfNulls(size)
            }
        }
    }
}
